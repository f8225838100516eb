package de.talnolor.ui.draganddrop

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import talnolor.DragAndDropTarget
import talnolor.DragTarget

/**
 * The root of a screen on which items (quick destinations, history entries) are dragged onto the
 * request's input rows: it passes the system's drag events on to the [DragAndDropTarget] views
 * inside it (start, enter, exit, drop, end), lets the [DragTarget] views (quick destinations)
 * show that an item hovers over them, and tells its [DragAndDropEventListener] what was dropped
 * where.
 */
class DragAndDropLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** Hears the drags on the layout; the dragged item is the drag's local state. */
    interface DragAndDropEventListener {
        fun onDragStarted(item: Any?)

        /** [item] was dropped on [target]; true when it was taken. */
        fun onDrop(target: DragAndDropTarget, item: Any?): Boolean

        fun onDragEnded()
    }

    private var listener: DragAndDropEventListener? = null
    private var hovered: DragAndDropTarget? = null
    private var hoveredItem: DragTarget? = null

    fun setDragAndDropEventListener(listener: DragAndDropEventListener?) {
        this.listener = listener
    }

    override fun dispatchDragEvent(event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                targets().forEach { it.onDragStarted() }
                listener?.onDragStarted(event.localState)
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                val target = targetAt(event.x.toInt(), event.y.toInt())
                if (target !== hovered) {
                    hovered?.onDragExited()
                    target?.onDragEntered()
                    hovered = target
                }
                val item = itemAt(event.x.toInt(), event.y.toInt())
                if (item !== hoveredItem) {
                    hoveredItem?.onDragExited()
                    item?.onDragEntered()
                    hoveredItem = item
                }
                item?.onDragLocation()
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                hovered?.onDragExited()
                hovered = null
                hoveredItem?.onDragExited()
                hoveredItem = null
            }
            DragEvent.ACTION_DROP -> {
                val target = targetAt(event.x.toInt(), event.y.toInt())
                val item = itemAt(event.x.toInt(), event.y.toInt())
                hovered?.onDragExited()
                hovered = null
                hoveredItem = null
                if (item != null) {
                    return item.onDrop()
                }
                return target != null && target.onDrop() && listener?.onDrop(target, event.localState) == true
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                hovered = null
                hoveredItem = null
                targets().forEach { it.onDragEnded() }
                views(DragTarget::class.java).forEach { it.onDragEnded() }
                listener?.onDragEnded()
            }
        }
        return true
    }

    private fun targets(): List<DragAndDropTarget> = views(DragAndDropTarget::class.java)

    /** The shown views inside this layout of the given type. */
    private fun <T> views(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        fun collect(view: View) {
            if (type.isInstance(view) && view.isShown) found.add(type.cast(view)!!)
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(this)
        return found
    }

    /** The target under the point (in this layout's coordinates), if any. */
    private fun targetAt(x: Int, y: Int): DragAndDropTarget? = targets().firstOrNull { contains(it as View, x, y) }

    /** The quick destination under the point, if any. */
    private fun itemAt(x: Int, y: Int): DragTarget? = views(DragTarget::class.java).firstOrNull { contains(it as View, x, y) }

    private fun contains(view: View, x: Int, y: Int): Boolean {
        val rect = Rect()
        view.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(view, rect)
        return rect.contains(x, y)
    }
}
