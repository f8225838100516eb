package talnolor

/** A view that takes part in a drag and drop: it is told when a dragged item enters, hovers over or leaves it, and when it is dropped on it. */
interface DragTarget {
    fun onDragEntered()
    fun onDragLocation()
    fun onDragExited()

    /** @return true if the view accepts the dropped item */
    fun onDrop(): Boolean
    fun onDragEnded()
}
