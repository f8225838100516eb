package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class StartUpdatesCoroutine(val job: Job?, val viewModel: BookingDetailsViewModel) : suspend (CoroutineScope) -> Unit {
    // Waits for the given job, if any, before running the update block
    override suspend fun invoke(p1: CoroutineScope) {
        job?.let {
            JobUtils.awaitCompletion(it)
        }
        CoroutineScopes.runScope(BookingUpdatesBlock(viewModel))
    }
}
