package de.talnolor.maps.events

import de.talnolor.data.GeoPoint
import de.talnolor.maps.component.ZoomPositionBuilder

/** The camera of the map after a move: centre, zoom, bearing, tilt and the corners of the visible region. */
data class CameraEvent(
    val center: GeoPoint?,
    val zoom: Float?,
    val bearing: Float?,
    val tilt: Float?,
    val bounds: Array<GeoPoint>?
) {
    /** A camera move back to this camera: the visible region when known, else centre and zoom. */
    fun toZoomPositionBuilder(): ZoomPositionBuilder {
        val builder = ZoomPositionBuilder().setBearingValue(bearing).setTiltValue(tilt).setZoomValue(zoom)
        return if (bounds != null && bounds.size > 1) builder.setBoundsValue(*bounds) else builder.setBoundsValue(center)
    }
}
