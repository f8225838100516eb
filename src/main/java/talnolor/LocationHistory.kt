package talnolor

import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

/** The location history as the history tabs use it. */
object LocationHistory {
    /** A location history entry was used again: it becomes the most recent (name and icon stay). */
    @JvmStatic
    fun markUsed(item: HistoryItem<*>) {
        History.getLocationHistoryRepository().put(item.data as SmartLocation)
    }
}
