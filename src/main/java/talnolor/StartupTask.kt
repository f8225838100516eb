package talnolor

import androidx.appcompat.app.AppCompatActivity

/** One piece of work of the app's start-up; [phase] names the part of the start it belongs to. */
abstract class StartupTask(val phase: StartupPhase? = null) {
    abstract suspend fun execute(activity: AppCompatActivity)
}
