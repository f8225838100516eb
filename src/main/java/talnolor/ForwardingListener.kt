/*
 * Listener that forwards callbacks to one target object of unknown type. Each callback casts
 * target to the type it needs, so a target of the wrong type throws ClassCastException.
 */
package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.events.EventsFragment
import de.talnolor.positioning.BearingProvider
import de.talnolor.ui.view.ArrowView

class ForwardingListener(private val target: Any) :
    IntervalListener, DetailsCallbacks.DetailsListener, BearingProvider.BearingChangeListener {

    override fun onDateChanged(datetime: DepartureFilter, reset: Boolean) {
        target as EventsFragment
        // The reset flag is not used; only the date is passed on.
        target.viewModel.setDate(datetime)
    }

    override fun onBearingChanged(bearing: Float, orientation: Float) {
        target as ArrowView
        if (!target.isShown) {
            // A runnable is posted while the arrow view is not shown; the orientation is set
            // either way.
            target.post(ArrowViewRunnable(target))
        }
        target.setOrientation(orientation)
    }
}
