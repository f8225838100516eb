package talnolor

/**
 * A view a dragged location can be dropped on (the request screen's input rows): it hears when a drag
 * starts, ends, enters or leaves it, and takes the drop.
 */
interface DragAndDropTarget {
    fun onDragStarted()

    fun onDragEnded()

    fun onDragEntered()

    fun onDragExited()

    /** Takes the drop; true when accepted. */
    fun onDrop(): Boolean
}
