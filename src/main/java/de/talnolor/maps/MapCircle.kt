/*
 * Describes a map circle by center point and radius, filled with colorBg and drawn dashed and
 * stroked by default.
 */
package de.talnolor.maps

import de.talnolor.data.GeoPoint

data class MapCircle(val center: GeoPoint,
                     val radius: Float,
                     override val colorBg: Int,

                     override var width : Float,
                     override var style: ShapeStyle = ShapeStyle.DASHED_STROKED,
                     override var zIndex: Int = 0,
                     override var highlight: Boolean = false):MapShape
{
    // Every circle has foreground color 0; it cannot be passed in.
    override val colorFg: Int = 0

}
