package talnolor

/** Turns a request of one kind into the request another screen takes, next to the request of [dataSource]. */
abstract class RequestParamsAdapter(protected val dataSource: RequestHolder<ConnectionRequest>) {
    abstract fun adapt(requestParams: RequestParams): RequestParams
}
