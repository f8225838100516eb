/*
 * Finds a connection again, either for a stored push subscription or for a held connection, and
 * reports either the match or not-found to a Listener. start picks an offline or online request
 * source from MainConfig. If a reconstruction key exists, start first reloads the connection
 * directly through ActiveConnectionLoader. On error, or without a key, searchOrFinish runs a
 * search and matches the results against the stored checksum. start must run before
 * searchOrFinish, because the callbacks and searchOrFinish use the lateinit requestHandler.
 */
package talnolor

import android.content.Context
import android.text.TextUtils
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DepartureFilter
import de.talnolor.utils.HafaslibUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
class PushAboController {

    val context: Context
    /**
     * True when built from a subscription; it decides whether search results are matched by title
     * or by route id.
     */
    val fromAbo: Boolean
    val connection: Connection2?
    val checksum: String?
    val reqParams: ConnectionRequest
    /**
     * When true, start tries the direct reload before any search.
     */
    val hasReconstructionKey: Boolean
    /**
     * Set only by the subscription constructor when a repetition is set, to the next time computed
     * by PushAboActions.
     */
    var repetitions: DepartureFilter? = null
    var listener: Listener? = null
    lateinit var searchCallback: AboUpdateCallback
    lateinit var searchResultCallback: SearchResultCallback
    lateinit var requestHandler: PositionRequest

    interface Listener {
        fun onConnectionFound(connection: Connection2, request: ConnectionRequest)
        fun onNotFound()
    }

    constructor(contextValue: Context, pa: ConnectionPushAbo) {
        context = contextValue
        fromAbo = true
        connection = pa.connection
        checksum = pa.checksumAnyDay
        reqParams = pa.reqParams

        if (pa.isRepetitionSet) {
            hasReconstructionKey = true
            repetitions = PushAboActions(pa, null).computeNextTime()
        } else {
            // Without a repetition, the subscription's connection must be non-null or this throws.
            hasReconstructionKey = !TextUtils.isEmpty(connection!!.reconstructionKey)
        }
    }

    constructor(contextValue: Context, holder: ConnectionHolder) {
        context = contextValue
        fromAbo = false
        connection = holder.connection
        // The holder's request must be non-null. Without a connection the checksum is null, so
        // searchOrFinish reports not found without searching.
        reqParams = holder.request!!
        checksum = if (connection != null) connection.routeId else null
        hasReconstructionKey = connection != null && !TextUtils.isEmpty(connection.reconstructionKey)
    }

    fun start(listener: Listener) {
        this.listener = listener
        val requestSource: RequestSource = if (MainConfig.instance.dataMode === MainConfig.DataMode.OFFLINE) {
            OfflineRequestSource(context)
        } else {
            OnlineRequestSource(context)
        }

        requestHandler = PositionRequest(requestSource, reqParams)
        if (hasReconstructionKey) {
            searchCallback = AboUpdateCallback()
            requestHandler.addCallback(searchCallback)
            // The loader runs on the main dispatcher and reports back through searchCallback,
            // which is registered on the handler just above.
            GlobalScope.launch(Dispatchers.Main, block = ActiveConnectionLoader(requestHandler, connection!!, repetitions, null, null))
        } else {
            searchOrFinish()
        }
    }

    fun searchOrFinish() {
        if (!TextUtils.isEmpty(checksum)) {
            searchResultCallback = SearchResultCallback()
            requestHandler.addCallback(searchResultCallback)
            // With a checksum present, the search result goes to SearchResultCallback for
            // matching.
            requestHandler.execute()
        } else {
            listener?.onNotFound()
        }
    }

    inner class AboUpdateCallback : AbstractRequestCallback() {

        override fun onConnectionResult(journey: Connection2, result: SearchResult) {
            // With no listener set, the callback stays registered and nothing is reported.
            listener?.run {
                requestHandler.removeCallback(searchCallback)
                onConnectionFound(journey, reqParams)
            }
        }

        /**
         * A failed direct reload falls back to the checksum search.
         */
        override fun onRequestError(e: RequestError) {
            requestHandler.removeCallback(searchCallback)
            searchOrFinish()
        }
    }

    inner class SearchResultCallback : AbstractRequestCallback() {

        override fun onSearchResult(type: SearchEvent.Type, result: SearchResult?) {
            // Only SEARCH events that carry a result are matched, and the first connection whose
            // identifier equals the checksum wins.
            if (type === SearchEvent.Type.SEARCH && result != null && !TextUtils.isEmpty(checksum)) {
                for (c2 in HafaslibUtils.connections(result)) {

                    // abos are matched by title, other connections by route id
                    val journeyId = if (fromAbo) c2.title else c2.routeId
                    if (checksum == journeyId) {
                        listener?.run {
                            requestHandler.removeCallback(searchResultCallback)
                            onConnectionFound(c2, reqParams)
                        }
                        return
                    }
                }
            }

            // Reached when nothing matched, including for non-SEARCH events; the callback is not
            // removed here.
            listener?.onNotFound()
        }

        override fun onRequestError(e: RequestError) {
            listener?.onNotFound()
        }
    }
}
