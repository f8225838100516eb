package talnolor

/**
 * Says which requests a screen starts from its arguments ([InitialState]): type 1 connection
 * requests, 2 station table requests, 3 train searches.
 */
class RequestLauncher(@JvmField val type: Int) {

    /** Whether [params] is a request of this launcher's type. */
    fun accepts(params: RequestParams2?): Boolean = when (type) {
        1 -> params is ConnectionRequest
        2 -> params is TalnolorStationRequest
        3 -> params is TrainSearchRequest
        else -> false
    }
}
