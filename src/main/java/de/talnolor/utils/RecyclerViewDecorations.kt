package de.talnolor.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Item decorations of the app's lists. */
object RecyclerViewDecorations {
    /**
     * Spaces between the cells of a grid of [spanCount] columns: [spacing] between columns,
     * [spaceTop] above each row but the first; mirrored for right-to-left layouts.
     */
    class GridSpacesItemDecoration(
        private val spanCount: Int,
        private val spacing: Int,
        private val spaceTop: Int,
        private val rtl: Boolean
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) return
            val column = position % spanCount
            val start = column * spacing / spanCount
            val end = spacing - (column + 1) * spacing / spanCount
            outRect.left = if (rtl) end else start
            outRect.right = if (rtl) start else end
            outRect.top = if (position >= spanCount) spaceTop else 0
        }
    }
}
