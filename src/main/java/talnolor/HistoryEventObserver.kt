/*
 * Called with a location entry that was just deleted; shows a long snackbar on the request
 * screen's view and, if the user taps undo, puts the entry's location back into the location
 * history. Only item.data is put back, not the whole history entry.
 */
package talnolor

import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.ui.history.listener.HistoryItemListener
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** A location deleted from the history tab: a snackbar offers to put it back. */
class HistoryEventObserver(private val screen: ConnectionRequestScreen, private val listener: HistoryItemListener) :
    (HistoryItem<SmartLocation>) -> Unit {
    override fun invoke(item: HistoryItem<SmartLocation>) {
        Snackbar.make(screen.requireView(), R.string.haf_history_location_deleted, Snackbar.LENGTH_LONG)
            .setAction(R.string.haf_undo) { History.getLocationHistory().put(item.data) }
            .show()
    }
}
