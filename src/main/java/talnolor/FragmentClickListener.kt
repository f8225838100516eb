/*
 * Click listener whose type picks the action: 0 opens a dialog for choosing a push target stop,
 * and any other value dismisses the BottomSheetFragment. For type 0 the dialog lists the stops of
 * the selected journey that come after the selected stop and have a non-negative arrival time.
 * Each choice keeps its index in the journey's stops, and a pick goes to StopSelectedListener with
 * the adapter.
 */
package talnolor

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import de.talnolor.data.StopOver

class FragmentClickListener(val fragment: Fragment, val type: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val pushFragment = fragment as PushTargetFragment
                val builder = AlertDialog.Builder(pushFragment.requireContext())
                builder.setTitle(pushFragment.requireContext().resources.getString(R.string.haf_push_target))
                val viewModel = pushFragment.viewModel
                val journey = viewModel.selectedJourney.value
                var stops: List<Any?> = emptyList()
                if (journey != null) {
                    // Offer the stops after the current one that have a valid time
                    val choices = ArrayList<StopChoice>()
                    val allStops = journey.allStops
                    if (allStops != null) {
                        stops = allStops.toList()
                    }
                    // Starts just after the selected stop, or at 1 when none is selected; selected
                    // index 2 over 5 stops checks indexes 3 and 4.
                    var index = (viewModel.selectedStopIndex.value ?: 0) + 1
                    val size = stops.size
                    while (index < size) {
                        val stop = stops[index] as StopOver
                        if (stop.arrivalTime >= 0) {
                            choices.add(StopChoice(stop.location, index))
                        }
                        index++
                    }
                    // Replaces the raw stops with the choices, so the cast below holds; without a
                    // journey the list stays empty.
                    stops = choices
                }
                @Suppress("UNCHECKED_CAST")
                val adapter = pushFragment.createStopAdapter(stops as List<StopChoice>)
                builder.setAdapter(adapter, StopSelectedListener(pushFragment, adapter))
                builder.show()
            }
            else -> {
                (fragment as BottomSheetFragment).dismiss()
            }
        }
    }
}
