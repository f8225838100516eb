/*
 * Runs one of two deferred actions chosen by kind. Kind 0 refreshes a train flyout: it first
 * follows or shows the journey. It then either starts an asynchronous route load, or removes and
 * redraws the pending route, depending on the live map's auto-show setting. Any other kind reports
 * PAUSED to a navigation status listener.
 */
package talnolor

import android.app.Application
import de.talnolor.data.Journey
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.pojo.LiveMap

class ActionRunnable(
        @JvmField val kind: Int,
        @JvmField val target: Any
    ) : Runnable {
    override fun run() {
        // target must match kind: kind 0 needs a TrainFlyout and every other value a
        // NavigationStatusListener, otherwise the cast throws ClassCastException.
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
                // A load starts only while autoShowPending is false, and it is set right after
                // starting the loader, so a later run with no pending journey yet takes the else
                // branch instead of starting a second loader.
                if (pending == null && !flyout.autoShowPending && liveMap != null && liveMap.autoShowRoute) {
                    val loader = JourneyLoader(flyout.mapViewModel.getApplication<Application>())
                    flyout.journeyLoader = loader
                    loader.loadJourneyAsync(flyout, params.journey, flyout.JourneyLoadCallback())
                    flyout.autoShowPending = true
                } else {
                    // Reached when a journey is already pending, a load was already started, or
                    // the live map is missing or has auto-show off.
                    val autoShowRoute = liveMap != null && liveMap.autoShowRoute
                    val viewModel = flyout.mapViewModel
                    // With auto-show off the route is taken off the map, passing pendingJourney as
                    // it stands, which may be null.
                    if (!autoShowRoute) {
                        viewModel.removeJourney(flyout.pendingJourney, StyleOptions(true, null, 2))
                    } else {
                        // With auto-show on, the pending journey is removed and then shown again
                        // with the same StyleOptions, so it is drawn afresh; nothing happens if
                        // none is pending.
                        pending = flyout.pendingJourney
                        if (pending != null) {
                            viewModel.removeJourney(pending, StyleOptions(true, null, 2))
                            viewModel.showJourney(pending, StyleOptions(true, null, 2))
                        }
                    }
                }
            }
            else -> (target as NavigationStatusListener).onStateChanged(NavigationStatus.PAUSED)
        }
    }
}
