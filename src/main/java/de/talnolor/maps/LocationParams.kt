package de.talnolor.maps

import android.graphics.Bitmap
import de.talnolor.data.Location

/** The role of a location marker on the map. */
enum class LocationParamsType { NORMAL, START, DESTINATION, STOPOVER, TRAFFIC }

/**
 * A location marker on the map: the location, its role, its icon and the icon's priority when
 * markers overlap. Markers are drawn in the order of [zIndex].
 */
class LocationParams(
    val location: Location,
    val type: LocationParamsType = LocationParamsType.NORMAL,
    val icon: Bitmap? = null,
    var iconPriority: Int = 0
) {
    var zIndex: Float = type.ordinal.toFloat()
        private set

    /** Puts the marker [offset] above the base level of its type. */
    fun setZIndexOffset(offset: Float): LocationParams {
        zIndex = type.ordinal + offset
        return this
    }

    fun incZIndex(delta: Float) {
        zIndex += delta
    }
}
