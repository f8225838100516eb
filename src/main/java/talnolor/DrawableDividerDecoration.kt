/*
 * Draws dividers between the rows of a vertical RecyclerView using a drawable resource.
 */
package talnolor

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/** A vertical list's divider drawn with the drawable [drawableRes]. */
class DrawableDividerDecoration(drawableRes: Int, context: Context) :
    DividerItemDecoration(context, RecyclerView.VERTICAL) {
    init {
        // When the resource gives no drawable, the decoration keeps its default divider instead of
        // failing.
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawable(it) }
    }
}
