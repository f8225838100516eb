package talnolor

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushNotificationEntity
import de.talnolor.data.push.PushManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext

/**
 * Loads the map content of the push alert [entity] for [loader]'s listeners: its abo's journey or
 * connection, else the [content] shown; drawn with [styling] (the default if null). [onDone] runs after.
 */
class MapContentLoadBlock(
    private val loader: MapItemPresenter.Loader,
    private val content: Any,
    private val styling: StylingParams?,
    private val entity: PushNotificationEntity?,
    private val onDone: Runnable?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loader.job = scope.coroutineContext.job
        try {
            val abo = entity?.let { PushManager.getInstance().getSubscription(it.id) }
            val loaded = (abo as? JourneyPushAbo)?.journey ?: (abo as? ConnectionPushAbo)?.connection ?: content
            withContext(Dispatchers.Main) {
                loader.listeners.forEach { it.onLoaded(loaded, styling ?: StylingParams()) }
            }
        } finally {
            onDone?.run()
        }
    }
}
