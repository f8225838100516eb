/*
 * Keeps shortcuts in step with the history list. Each location held by the holder that has dropped
 * out of the history goes to a TAKE_ME_THERE ShortcutTask, and then the holder stores the current
 * set.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.shortcuts.ShortcutType

class HistoryShortcutUpdater(
    private val holder: HistoryShortcutHolder,
) : (List<HistoryItem<*>>) -> Unit {
    override fun invoke(p1: List<HistoryItem<*>>) {
        // Every item's data must be a SmartLocation, or the cast throws ClassCastException.
        val currentLocations = p1.map { it.data as SmartLocation }.toSet()

        // The set difference compares whole SmartLocations; the inner check also skips entries
        // whose location still appears in the history.
        holder.locations.minus(currentLocations).forEach { oldShortcutLocation ->
            if (currentLocations.none { it.location == oldShortcutLocation.location }) {
                ShortcutTask(
                    holder.activity,
                    ShortcutManagerHelper(holder.activity).store,
                    ShortcutType.TAKE_ME_THERE,
                    SmartLocationShortcutData(oldShortcutLocation),
                ).execute()
            }
        }

        holder.locations = currentLocations
    }
}
