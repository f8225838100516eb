package talnolor

import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/** Click listeners by kind; kind 2: the about screen's legal link. kind 1: the journey alarm's start stop. */
class AbButtonClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            1 -> chooseStartStop(target as AboBoardingFragment)
            2 -> (target as AppInfoModel).openLegalInfo()
        }
    }

    /** Offers the journey's stops before the end stop that have a departure time; the chosen one becomes the start. */
    private fun chooseStartStop(fragment: AboBoardingFragment) {
        val viewModel = fragment.viewModel
        val stops = viewModel.selectedJourney.value?.allStops ?: return
        val end = viewModel.previewStopIndex.value ?: stops.size()
        val choices = (0 until minOf(end, stops.size())).map { stops.get(it) to it }
            .filter { (stop, _) -> stop.departureTime >= 0 }
            .map { (stop, index) -> StopChoice(stop.location, index) }
        val adapter = fragment.createStopAdapter(choices)
        AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.haf_push_start)
            .setAdapter(adapter) { _, which -> viewModel.selectedStopIndex.value = adapter.getItem(which)!!.second }
            .show()
    }
}
