/*
 * The mode decides how first, second and the value are read. Mode 0 installs a new TariffAdapter
 * on a RecyclerView for the observed tariff data. Any other mode forwards the selected location
 * candidate to a take-me-there listener.
 */
package talnolor

import androidx.recyclerview.widget.RecyclerView
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.tariff.TariffAdapter
import de.talnolor.tariff.TariffData
import de.talnolor.tariff.TariffNavigationHandler
import de.talnolor.ui.history.listener.ConnectionTakeMeThereItemListener

class TariffHistoryObserver(private val mode: Int, private val first: Any?, private val second: Any?) : ValueObserver<Any?> {

    override fun onChanged(value: Any?) {
        when (mode) {
            0 -> {
                val fragment = first as TariffListFragment
                val view = second as RecyclerView
                // Null tariffs are passed to the adapter as they are, and each change replaces the
                // whole adapter instead of updating it.
                val tariffs = value as TariffData?
                view.adapter = TariffAdapter(
                    fragment.requireActivity(),
                    tariffs,
                    false,
                    null,
                    TariffNavigationHandler(fragment.requireActivity(), ScreenNavigation.from(fragment)),
                    TariffListFragment.tariffListMode
                )
            }
            else -> {
                val connectionTakeMeThereItemListener = first as ConnectionTakeMeThereItemListener
                val fragment = second as TakeMeThereFragment
                // The value is cast as non-null here, so a null emission throws.
                val candidate = value as SmartLocationCandidate
                connectionTakeMeThereItemListener.onItemSelected(fragment.requireView(), candidate)
            }
        }
    }
}
