/*
 * Depth-first hit test over a view tree. Each view's children are checked before the view itself,
 * and the search returns at the first tagged view whose screen bounds contain the touch.
 */
package talnolor

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R

object PassThroughTouch {
    /** Returns whether the touch hits a view in this hierarchy that is tagged to pass touches through. */
    @JvmStatic
    fun isTouchOnPassThroughView(view: View, motionEvent: MotionEvent): Boolean {
        var inside = false
        if (view is ViewGroup) {
            val group = view
            val childCount = group.childCount
            for (i in 0 until childCount) {
                if (isTouchOnPassThroughView(group.getChildAt(i), motionEvent)) {
                    return true
                }
            }
        }
        // Only views carrying the tag_pass_touches_through tag can match; untagged views are still
        // searched through their children above.
        if (null != view.getTag(R.id.tag_pass_touches_through)) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val left = location[0]
            val top = location[1]
            val rawX = motionEvent.rawX.toInt()
            // Bounds exclude their edges: with left 100 and width 50, rawX 100 and 150 miss while
            // 101 to 149 hit. Raw event coordinates are screen based, matching
            // getLocationOnScreen.
            if (rawX > left && rawX < view.width + left) {
                val rawY = motionEvent.rawY.toInt()
                inside = rawY > top && rawY < view.height + top
            }
            if (inside) {
                return true
            }
        }
        return false
    }
}
