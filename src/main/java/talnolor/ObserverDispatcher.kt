/*
 * Value observer that dispatches on kind: kind 0 refreshes map layers, and kinds 1 and 2 show
 * toasts. Any other kind marks a history item as used and passes its location to a selection
 * action. Target and value are cast per kind, so a mismatch throws.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.utils.Text
import de.talnolor.utils.UiUtils

class ObserverDispatcher(val kind: Int, val target: Any) : ValueObserver<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                target as MapViewModel
                // Only the type of the list is checked and its content is never read, so any
                // change triggers a layer update.
                t as List<*>?
                target.updateLayers()
            }
            1 -> {
                target as TakeMeThereOnboardingPage
                t as Text
                UiUtils.showToast(target.context, t.get(target.context))
            }
            2 -> {
                target as TrainSearchOverviewFragment
                t as Unit
                UiUtils.showToast(target.context, R.string.haf_offline_fallback_hint)
            }
            else -> {
                target as ConnectionRequestScreen
                t as HistoryItem<*>
                LocationHistory.markUsed(t)
                val activity = target.requireActivity()
                val controller = target.controller
                val manager = controller.paramsHolder
                val lifecycleOwner = target.viewLifecycleOwner
                // The HISTORY_PROMPT_LOCATION_ACTION flag, true when unset, picks
                // LocationSelectionAction, which also receives the activity, lifecycle owner and
                // params holder, or DirectLocationAction, which receives only the controller.
                val onLocationSelectedAction: (Location, Boolean) -> Unit =
                    if (AppConfig.instance.getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)) {
                        LocationSelectionAction(activity, lifecycleOwner, manager, controller)
                    } else {
                        DirectLocationAction(controller)
                    }

                // The item's data must be a SmartLocation or the cast throws, and the flag
                // argument is always true here.
                onLocationSelectedAction((t.data as SmartLocation).location, true)
            }
        }
    }
}
