/*
 * Keeps the drag-and-drop avatar placed over the circular layout's center view whenever the
 * observed view's bounds change. It reads the screen positions of the center view and the
 * drag-and-drop root and stores their difference, adjusted for the avatar's size, as the avatar's
 * default position. It then moves the avatar to that position, brings it to the front, and
 * requests a new layout and redraw.
 */
package talnolor

import android.view.View
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout

class AvatarLayoutChangeListener(
    val dragAndDropLayout: DragAndDropLayout,
    val circularLayout: CircularLayout
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // fix avatar position
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            // Nothing is moved when the circular layout has no center view.
            circularLayout.centerView?.let { targetView ->
                val refViewHeight = AvatarViewUtils.findReferenceView(targetView)?.height ?: targetView.height

                // if the avatar drop area changes its position re-calculate the default avatar
                // position
                val circleLocation = IntArray(2)
                targetView.getLocationOnScreen(circleLocation)
                val rootLocation = IntArray(2)
                dragAndDropLayout.getLocationOnScreen(rootLocation)
                // The avatar is centred horizontally on the target. For example, with the target
                // at screen x 300, the root at 100, an avatar 80 wide and a target 60 wide, x is
                // 300 - 100 - 10 = 190. Vertically, the avatar's bottom meets the reference view's
                // middle. With y values of 500 and 100, avatar height 120 and reference height 60,
                // y is 500 - 100 - 120 + 30 = 310.
                dragAndDropLayout.setAvatarDefaultPosition(
                    (circleLocation[0] - rootLocation[0] - ((dragAndDropLayout.avatarView.width - targetView.width) / 2f)),
                    circleLocation[1] - rootLocation[1] - dragAndDropLayout.avatarView.height + (refViewHeight / 2f)
                )

                val defaultX: Float = dragAndDropLayout.avatarDefaultX
                val defaultY: Float = dragAndDropLayout.avatarDefaultY
                dragAndDropLayout.avatarView.x = defaultX
                dragAndDropLayout.avatarView.y = defaultY
                dragAndDropLayout.avatarView.bringToFront()
                dragAndDropLayout.requestLayout()
                dragAndDropLayout.invalidate()

                dragAndDropLayout.avatarView.x = dragAndDropLayout.avatarDefaultX
                dragAndDropLayout.avatarView.y = dragAndDropLayout.avatarDefaultY
                dragAndDropLayout.avatarView.bringToFront()
                dragAndDropLayout.requestLayout()
                dragAndDropLayout.invalidate()
            }
        }
    }
}
