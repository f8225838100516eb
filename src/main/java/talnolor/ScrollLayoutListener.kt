package talnolor

import android.view.View
import android.view.ViewTreeObserver

/**
 * Keeps a card's scroll view within the card ([root]): the scroll view scrolls only when its
 * content ([scrollableContent]) is taller than the room it has.
 */
class ScrollLayoutListener(private val scrollView: View, private val scrollableContent: View, private val root: View) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val room = root.height - scrollView.top
        val scrolls = scrollableContent.height > room
        if (scrollView.isNestedScrollingEnabled != scrolls) scrollView.isNestedScrollingEnabled = scrolls
    }
}
