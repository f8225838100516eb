package talnolor

import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ViaEditScreen

// Stores the duration of stay picked for the via at the given index.
class ViaDurationListener(
        val screen: ViaEditScreen,
        val index: Int
) : DurationPickerDialog.ValueListener {
    override fun onValueSet(duration: Int) {
        val viewModel = screen.viewModel
        // With no request state nothing is stored, yet the event is still tracked.
        val value = viewModel.requestState.getValue()
        // index must lie within durations.
        value?.let { it.durations[index] = duration }
        value?.let { viewModel.save(it) }
        Webbug.trackEvent("via-duration-of-stay-set", Webbug.KeyValue("value", duration.toString()))
    }
}
