package talnolor

import kotlinx.coroutines.CoroutineScope

class StartUpdatesCoroutine(val job: UpdateJob?, val viewModel: BookingDetailsViewModel) : suspend (CoroutineScope) -> Unit {
    // Waits for the given job, if any, before running the update block
    override suspend fun invoke(p1: CoroutineScope) {
        job?.let {
            JobUtils.awaitCompletion(it)
        }
        CoroutineScopes.runScope(BookingUpdatesBlock(viewModel))
    }
}
