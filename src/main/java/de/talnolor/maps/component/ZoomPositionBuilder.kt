package de.talnolor.maps.component

import de.talnolor.data.GeoPoint

/** How the position marker follows the device's bearing: by the location fixes, or by the compass. */
enum class BearingUpdateMode { REGULAR, ACTIVE_COMPASS }

/**
 * Describes a camera move: the points to show (one point is centred at [zoom], several are fitted
 * with [padding]), bearing, tilt and whether to animate. Without points it zooms on the current
 * position.
 */
class ZoomPositionBuilder {
    var bounds: Array<GeoPoint> = emptyArray()
        private set
    var zoom: Float? = null
        private set
    var bearing: Float? = null
        private set
    var tilt: Float? = null
        private set
    var padding: Int? = null
        private set
    var isAnimated = false
        private set
    var isBoundingBoxRecreation = false
        private set

    fun setBoundsValue(vararg points: GeoPoint?): ZoomPositionBuilder = apply { bounds = points.filterNotNull().toTypedArray() }

    fun setZoomValue(zoom: Float?): ZoomPositionBuilder = apply { this.zoom = zoom }

    fun setBearingValue(bearing: Float?): ZoomPositionBuilder = apply { this.bearing = bearing }

    fun setTiltValue(tilt: Float?): ZoomPositionBuilder = apply { this.tilt = tilt }

    fun setPadding(padding: Int?): ZoomPositionBuilder = apply { this.padding = padding }

    fun setIsAnimated(animated: Boolean): ZoomPositionBuilder = apply { isAnimated = animated }

    /** Marks the bounds as a visible region to be shown again exactly, without padding. */
    fun setIsBoundingBoxRecreation(recreation: Boolean): ZoomPositionBuilder = apply { isBoundingBoxRecreation = recreation }

    fun zoomCurrentPosition(): Boolean = bounds.isEmpty()

    companion object {
        const val DEFAULT_ZOOM_LEVEL = 15f
    }
}
