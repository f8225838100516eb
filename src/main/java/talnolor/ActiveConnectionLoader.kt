package talnolor

import de.talnolor.utils.toRequestError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException

/**
 * Loads [connection] anew from the source of [request] (reconstruction) and reports the new connection,
 * the error or the cancellation to the request's callback.
 */
class ActiveConnectionLoader(
    private val request: PositionRequest,
    private val connection: Connection2,
    private val params: ConnectionRequest?,
    private val scrollContext: String?,
    private val onDone: Runnable?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val callback = request.callback
        val params = params ?: request.params
        try {
            request.source.refreshConnection(connection, params, scrollContext)
                .onSuccess {
                    val searchParams = params ?: ConnectionRequest(it.departure.location, it.arrival.location, it.attributes)
                    callback?.onConnectionResult(it, SearchResult(searchParams, listOf(it), null, null))
                }
                .onFailure { callback?.onRequestError(it.toRequestError()) }
        } catch (e: CancellationException) {
            callback?.onCancel()
            throw e
        } finally {
            onDone?.run()
        }
    }
}
