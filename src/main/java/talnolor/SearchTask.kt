package talnolor

import de.talnolor.data.Location

/**
 * Checks a train search before its list is shown: the request needs a train (line) name. The
 * answer goes to [callback] unless the task was [cancelled] meanwhile (the screen stopped).
 */
class SearchTask(private val params: TrainSearchRequest, private val callback: Callback) : Runnable {

    @JvmField
    @Volatile
    var cancelled = false

    override fun run() {
        if (cancelled) return
        if (params.getProductName().isNullOrBlank()) {
            callback.onRequestError(params, RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no train name", null), params.startLocation)
        } else {
            callback.onRequestSuccess(params)
        }
    }

    interface Callback {
        fun onRequestError(params: RequestParams2, error: RequestError?, errorText: Location?)

        fun onRequestSuccess(params: RequestParams2)
    }
}
