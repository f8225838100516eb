package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * How a section or journey is drawn: line colours (ARGB, 0 = not set), line style and the product
 * signet.
 */
@Serializable
data class SegmentStyle(
    val foregroundColor: Int = 0,
    val backgroundColor: Int = 0,
    val borderColor: Int = 0,
    val lineStyle: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID,
    val icon: StyledProductIcon? = null
) {
    val productIcon: StyledProductIcon?
        get() = icon

    companion object {
        /** A style in the signet's colours. */
        @JvmStatic
        fun create(icon: StyledProductIcon?, lineStyle: TalnolorDataTypes.LineStyle): SegmentStyle =
            SegmentStyle(icon?.foregroundColor ?: 0, icon?.backgroundColor ?: 0, icon?.borderColor ?: 0, lineStyle, icon)
    }
}
