/*
 * Bound mutable property reference for _getSummary on a SummarySettings receiver; get and set cast
 * the receiver, and set needs a Boolean or null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SummaryPropertyReference(boundReceiver: Any?) :
    MutablePropertyReference0Impl(boundReceiver, SummarySettings::class.java, "_getSummary", "get_getSummary()Z", 0) {
    override fun get(): Any? {
        return (receiver as SummarySettings)._getSummary
    }

    override fun set(value: Any?) {
        (receiver as SummarySettings)._getSummary = value as Boolean?
    }
}
