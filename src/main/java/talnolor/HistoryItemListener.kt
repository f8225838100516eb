/*
 * Sends a selected history item to one of four events on the owning HistoryFragment's view model,
 * chosen by the fragment's current mode at the moment of selection.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.utils.livedata.postEvent

internal class HistoryItemListener(private val owner: HistoryFragment) : ItemListener {
    override fun onItemSelected(historyItem: HistoryItem) {
        // The position of the current mode decides which event receives the item
        when (owner.mode.value.ordinal) {
            0 -> postEvent(owner.viewModel().stopEvent, historyItem)
            1 -> postEvent(owner.viewModel().journeyEvent, historyItem)
            // Ordinals 2 to 4 share the connection event and 5 to 7 share the tariff event; any
            // other ordinal posts nothing.
            2, 3, 4 -> postEvent(owner.viewModel().connectionEvent, historyItem)
            5, 6, 7 -> postEvent(owner.viewModel().tariffEvent, historyItem)
            else -> {}
        }
    }
}
