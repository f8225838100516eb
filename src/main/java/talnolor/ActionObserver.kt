/*
 * Reacts to an observed value in one of three ways chosen by mode: 0 opens the emitted history
 * item from a HistoryFragment, 1 shows a long error toast on an XbookFragment and ignores the
 * value, and any other mode applies a Boolean to a StateFragment. The screen must be the fragment
 * type that matches the mode, or the cast fails.
 */
package talnolor

import android.widget.Toast
import de.talnolor.android.R
import de.talnolor.data.history.HistoryItem
import de.talnolor.utils.UiUtils

class ActionObserver(private val screen: ScreenFragment, private val mode: Int) : ValueObserver<Any?> {

    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                val fragment = screen as HistoryFragment
                val item = value as HistoryItem?
                HistoryItemOpener.open(fragment.requireActivity(), ScreenNavigation.from(fragment), item)
            }
            1 -> {
                val fragment = screen as XbookFragment
                UiUtils.showToast(
                    fragment.context,
                    fragment.resources.getString(R.string.haf_xbook_error_operation),
                    Toast.LENGTH_LONG
                )
            }
            else -> {
                val stateFragment = screen as StateFragment
                // A null Boolean counts as disabled, and the fragment's current state is passed
                // back unchanged.
                val enabled = value as Boolean?
                stateFragment.applyState(enabled == true, stateFragment.currentState)
            }
        }
    }
}
