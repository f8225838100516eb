/*
 * Value observer that dispatches on kind and casts target and value to the types that kind
 * expects. Kind 0 refreshes a home map view, then either opens a map screen or zooms the existing
 * map model. Any other kind shows an alert with the text value and a cancel button.
 */
package talnolor

import de.talnolor.common.R
import de.talnolor.home.view.HomeModuleMapView
import de.talnolor.utils.Text

class ObserverAction(val kind: Int, val target: Any) : ValueObserver<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                target as HomeModuleMapView
                t as Unit?
                target.refreshState()
                // With the planner enabled, a new map screen is opened that does not centre on the
                // user and is zoomed to the initial point if there is one.
                if (target.mapPlannerEnabled) {
                    val builder = MapScreenConfig()
                    target.initialPoint?.let { builder.zoomPosition = HomeModuleMapView.buildZoomPosition(it) }
                    builder.centerOnUser = false
                    MapScreenNavigation.Request(builder).show(target.mapHolder)
                } else {
                    // Without the planner, the map model is looked up; if none is found nothing
                    // happens. Otherwise it zooms to the initial point, or to the default bounds
                    // when there is no point.
                    MapViewModelLookup.find(target.activity, target.mapHolder)?.let { model ->
                        val point = target.initialPoint
                        if (point != null) {
                            model.zoomToPosition(HomeModuleMapView.buildZoomPosition(point))
                        } else {
                            model.zoomToDefaultBounds()
                        }
                    }
                }
            }
            else -> {
                target as AlertHostFragment
                t as Text
                val builder = androidx.appcompat.app.AlertDialog.Builder(target.requireContext())
                builder.setMessage(t.get(target.requireContext()))
                builder.setNegativeButton(R.string.haf_cancel, CancelClickListener())
                builder.show()
            }
        }
    }
}
