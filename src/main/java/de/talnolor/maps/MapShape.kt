package de.talnolor.maps

/** A shape drawn on the map: its colours, stroke width and style, drawing order and highlight. */
interface MapShape {
    val colorBg: Int
    val colorFg: Int
    var width: Float
    var style: ShapeStyle
    var zIndex: Int
    var highlight: Boolean
}

/** How the outline of a [MapShape] is stroked. */
enum class ShapeStyle { SOLID_STROKED, DASHED_STROKED, DOTTED_STROKED }
