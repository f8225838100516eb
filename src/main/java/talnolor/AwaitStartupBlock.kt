package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Waits for the start-up's initializers ([job]), then marks the activity created, lets back presses
 * through again, shows the main stack, handles the waiting intent and runs the post-steps.
 */
class AwaitStartupBlock(private val job: Job, private val startup: AppStartup) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        job.join()
        val activity = startup.activity as NavigationActivity
        activity.created.set(true)
        activity.backPressEnabled = true
        activity.showStack(NavigationActivity.getMainStackAction())
        // the intent the activity was started with waits for a shown stack
        activity.updateNavigation()
        startup.runPostSteps()
    }
}
