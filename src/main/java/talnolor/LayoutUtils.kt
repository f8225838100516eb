package talnolor

import android.content.Context

/** Layout sizes of the home modules. */
object LayoutUtils {
    /** The height of a home module's content for [width]: a 16:9 tile, no lower than 120 dp. */
    @JvmStatic
    fun getHeightForWidth(width: Int, context: Context): Int =
        maxOf(width * 9 / 16, (120 * context.resources.displayMetrics.density).toInt())
}
