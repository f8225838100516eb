package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException

/**
 * Loads [connection] anew from the source of [request] (reconstruction), on the day of [date] if given
 * (a repeated alert's next day), and reports the new connection, the error or the cancellation to the request's callback.
 */
class ActiveConnectionLoader(
    private val request: PositionRequest,
    private val connection: Connection2,
    private val date: DepartureFilter?,
    private val scrollContext: String?,
    private val onDone: Runnable?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val callback = request.callback
        // the request on the day asked for; without a day the connection keeps its own
        val onDay = date?.let { day -> (request.params?.let { ConnectionRequest(it) } ?: ConnectionRequest(connection.departure.location, connection.arrival.location, day)).apply { setRequestTime(day, false) } }
        try {
            request.source.refreshConnection(connection, onDay, scrollContext)
                .onSuccess {
                    val searchParams = onDay ?: request.params ?: ConnectionRequest(it.departure.location, it.arrival.location, it.attributes)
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
