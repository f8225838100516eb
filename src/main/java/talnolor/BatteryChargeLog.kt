/*
 * Holds a single prefixed logging tag, built on first access.
 */
package talnolor

internal object BatteryChargeLog {
    val TAG = Logger.tagWithPrefix("BatteryChrgTracker")
}
