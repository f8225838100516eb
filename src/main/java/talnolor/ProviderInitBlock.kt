package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.awaitCancellation

/** Keeps [providers] registered while its scope lives (the activity's) and removes them when it ends. */
class ProviderInitBlock(private val providers: List<KeyedProvider>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            awaitCancellation()
        } finally {
            for (provider in providers) {
                ProviderRegistry.providers.remove(provider.key, provider)
            }
        }
    }
}
