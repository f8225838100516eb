package talnolor

import de.talnolor.data.Journey
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.pojo.LiveMap

class ActionRunnable(
        @JvmField val kind: Int,
        @JvmField val target: Any
    ) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val flyout: TrainFlyout = target as TrainFlyout

                val followMode = flyout.followModeEnabled

                val followHandler = flyout.followTrainHandler
                val params = flyout.journeyParams

                if (followMode) {
                    followHandler.follow(params.journey)
                } else {
                    followHandler.show(params.journey, flyout.minZoomLevel)
                }

                var pending: Journey? = flyout.pendingJourney
                val liveMap: LiveMap? = flyout.liveMap
                if (pending == null && !flyout.autoShowPending && liveMap != null && liveMap.autoShowRoute) {
                    val loader = JourneyLoader(flyout.context)
                    flyout.journeyLoader = loader
                    loader.load(flyout, params.journey, flyout.JourneyRouteListener())
                    flyout.autoShowPending = true
                } else {
                    val autoShowRoute = liveMap != null && liveMap.autoShowRoute
                    val viewModel = flyout.viewModel
                    if (!autoShowRoute) {
                        viewModel.removeFromMapWithStyling(flyout.pendingJourney, StyleOptions(true, null, 2))
                    } else {
                        pending = flyout.pendingJourney
                        if (pending != null) {
                            viewModel.removeFromMapWithStyling(pending, StyleOptions(true, null, 2))
                            viewModel.addToMap(pending, StyleOptions(true, null, 2))
                        }
                    }
                }
            }
            else -> (target as SelectionListener).accept(NavigationEvent.NAVIGATION_PAUSED)
        }
    }
}
