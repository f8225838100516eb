package de.talnolor.utils

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.SegmentStyle
import de.talnolor.data.TalnolorDataTypes.LineStyle
import talnolor.Section

/**
 * The style of the line drawn for a journey or a section: the style the server gives for the details
 * screens, else the one made from the product's icon resources.
 */
class StyledLineResourceProvider(val style: SegmentStyle) {

    val lineStyle: LineStyle
        get() = style.lineStyle

    val lineBackgroundColor: Int
        get() = style.backgroundColor

    companion object {
        @JvmStatic
        fun forDetails(context: Context, journey: Journey?): StyledLineResourceProvider {
            val style = journey?.detailStyle
                ?: (if (journey != null) ProductResourceProvider(context, journey) else ProductResourceProvider.getDefaultResources(context))
                    .makeStyledLineFromStyledIcon(LineStyle.SOLID)
            return StyledLineResourceProvider(style)
        }

        @JvmStatic
        fun forDetails(context: Context, section: Section): StyledLineResourceProvider =
            StyledLineResourceProvider(
                section.detailStyle ?: ProductResourceProvider(context, section).makeStyledLineFromStyledIcon(LineStyle.SOLID)
            )
    }
}
