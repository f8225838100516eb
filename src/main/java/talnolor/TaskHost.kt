package talnolor

import java.util.concurrent.Executor

/** A host whose work ([runTask]) runs on its own [taskRunner] (DialogDismissTask kind 0 hands it there). */
abstract class TaskHost(@JvmField val taskRunner: Executor) {
    abstract fun runTask()
}

/** The host's work as a Runnable for its runner. */
class HostTask(private val host: TaskHost) : Runnable {
    override fun run() {
        host.runTask()
    }
}

/** How a selection dialog ended; [Listener] hears of it. */
enum class SelectionResult {
    SELECTED,
    ABORTED;

    fun interface Listener {
        fun accept(result: SelectionResult)
    }
}
