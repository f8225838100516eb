package talnolor

/** A screen part that shows a progress; ProgressUpdater passes each new value to its [progressController]. */
interface ProgressHost {
    val progressController: Controller

    interface Controller {
        fun update(progress: Int)
    }
}
