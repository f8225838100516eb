package talnolor

import android.graphics.Color
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapCircle
import de.talnolor.maps.ShapeStyle
import de.talnolor.maps.component.MapComponent

/**
 * The flyout's reachability display: the area around a location that can be walked within the map
 * configuration's maximum duration, drawn on the map while it is on.
 */
class FlyoutLifecycleListener(
    private val activity: FragmentActivity,
    private val mapViewModel: MapViewModel,
    private val mapComponent: MapComponent
) {
    private var shape: MapCircle? = null
    private var callback: Callback? = null

    /** Told when the display comes on (true) or goes off (false). */
    fun interface Callback {
        fun onReachabilityChanged(active: Boolean)
    }

    fun start(location: Location, callback: Callback?) {
        stop()
        val point = location.geoPoint ?: return
        val minutes = mapViewModel.mapConfiguration.value?.reachability?.maxDuration ?: return
        val circle = MapCircle(point, minutes * WALKING_METRES_PER_MINUTE, REACH_COLOR, 2f, ShapeStyle.SOLID_STROKED)
        shape = circle
        this.callback = callback
        mapComponent.runWhenMapIsLoaded { if (shape === circle) mapComponent.addShape(circle) }
        callback?.onReachabilityChanged(true)
    }

    fun stop() {
        val circle = shape ?: return
        shape = null
        mapComponent.removeShape(circle)
        callback?.onReachabilityChanged(false)
        callback = null
    }

    private companion object {
        const val WALKING_METRES_PER_MINUTE = 80f
        val REACH_COLOR = Color.argb(96, 21, 101, 192)
    }
}
