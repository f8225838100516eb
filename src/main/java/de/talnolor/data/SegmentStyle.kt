package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * How a section or journey is drawn: its product signet and line style.
 */
@Serializable
data class SegmentStyle(
    val productIcon: StyledProductIcon? = null,
    val lineStyle: TalnolorDataTypes.LineStyle = TalnolorDataTypes.LineStyle.SOLID
) {
    companion object {
        @JvmStatic
        fun create(icon: StyledProductIcon?, lineStyle: TalnolorDataTypes.LineStyle): SegmentStyle =
            SegmentStyle(icon, lineStyle)
    }
}
