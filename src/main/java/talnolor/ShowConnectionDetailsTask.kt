package talnolor

import androidx.activity.ComponentActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Loads the connection of the shop's reconstruction key and shows its details. */
class ShowConnectionDetailsTask(
    private val reconKey: String,
    private val activity: ComponentActivity,
    private val navigation: ActivityHost,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        reconstructAndShowConnection(reconKey, activity, navigation)
    }
}
