package talnolor

import android.view.MotionEvent
import android.view.View

import de.talnolor.maps.flyout.LocationFlyout

class FlyoutTouchListener(val flyout: LocationFlyout) : View.OnTouchListener {


    /**
     * [android.view.View.OnTouchListener] for the [LocationFlyout] view.
     * Sets [expansionDone][LocationFlyout.expansionDone] to true, regardless of the given [MotionEvent], and does not consume the event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        flyout.expansionDone = true
        return false

    }
}
