package talnolor

import androidx.appcompat.app.AppCompatActivity
import java.util.LinkedList
import java.util.Queue

/**
 * One start-up run of the activity: the initializers run one after the other before the main stack
 * is shown (RunStartupBlock), the post-steps after it (AwaitStartupBlock).
 */
class AppStartup(val activity: AppCompatActivity, val listener: StartupListener) {
    /** No version was stored yet: the app starts for the first time. */
    var firstStart = false
    /** The stored version differs from the running one. */
    var updated = false
    var languageChanged = false
    val initializers: Queue<StartupTask> = LinkedList()
    val postSteps: MutableList<StartupTask> = ArrayList()

    suspend fun runInitializers() {
        while (true) {
            val task = initializers.poll() ?: break
            task.execute(activity)
        }
    }

    suspend fun runPostSteps() {
        for (step in postSteps) {
            step.execute(activity)
        }
    }
}
