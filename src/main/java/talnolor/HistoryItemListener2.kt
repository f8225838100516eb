/*
 * Opens a selected history entry by passing it, together with the navigation seen as an
 * ActivityHost, to HistoryItemActions.open.
 */
package talnolor

import de.talnolor.data.history.HistoryItem

class HistoryItemListener2(talnolorViewNavigation: TalnolorViewNavigation) : HistoryAdapter.HistoryItemListener<RequestParams2> {
    val navigation: ActivityHost = talnolorViewNavigation

    override fun onItemSelected(historyItem: HistoryItem<RequestParams2>) {
        HistoryItemActions.open(navigation, historyItem)
    }
}
