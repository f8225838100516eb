package talnolor

import kotlinx.coroutines.CoroutineScope

/** Runs the start-up's initializers in their order. */
class RunStartupBlock(private val startup: AppStartup) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        startup.runInitializers()
    }
}
