package talnolor

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope

/** Runs [block] once the lifecycle of [scope] is at least CREATED and waits until it is done. */
class WhenCreatedBlock(
    private val scope: LifecycleCoroutineScope,
    private val block: suspend (CoroutineScope) -> Unit
) : suspend (CoroutineScope) -> Unit {
    @Suppress("DEPRECATION")
    override suspend fun invoke(outer: CoroutineScope) {
        scope.launchWhenCreated { block(this) }.join()
    }
}
