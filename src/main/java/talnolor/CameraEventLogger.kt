/*
 * Shows each observed camera event in the TextView as text: the config name, center, zoom,
 * bearing, tilt and bounds. Each change replaces the previous text.
 */
package talnolor

import android.widget.TextView
import androidx.lifecycle.Observer
import de.talnolor.maps.events.CameraEvent

class CameraEventLogger(val view: TextView, val configName: String) : Observer<CameraEvent> {
    override fun onChanged(camEvent: CameraEvent) {

        val center = camEvent.center
        val zoom = camEvent.zoom
        val bearing = camEvent.bearing
        val tilt = camEvent.tilt
        // The bounds are joined with ", ", and an event without bounds shows "null".
        val bounds = camEvent.bounds?.joinToString()

        val msg = "ConfigName= $configName\nCenter= $center\nZoom= $zoom\tBearing= $bearing\tTilt= $tilt\nBounds= $bounds"

        view.text = msg
    }
}
