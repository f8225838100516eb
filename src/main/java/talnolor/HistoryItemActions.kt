package talnolor

import de.talnolor.data.history.HistoryItem

/** What a picked history entry does: a past trip request opens the trip planner and searches it again. */
object HistoryItemActions {
    @JvmStatic
    fun open(navigation: ActivityHost, historyItem: HistoryItem<RequestParams2>) {
        val request = historyItem.data as? ConnectionRequest ?: return
        val builder = ConnectionNavigation.Builder()
        builder.requestParams = ConnectionRequest(request)
        builder.loader.setAutoSearch(true)
        builder.open(navigation, true)
    }
}
