package talnolor

/** A request to a [RequestSource] for the connections of [params], whose outcome goes to its callback. */
class PositionRequest(@JvmField val source: RequestSource, @JvmField val params: ConnectionRequest?) {
    var callback: AbstractRequestCallback? = null
        private set

    fun setRequestCallback(callback: AbstractRequestCallback?) {
        this.callback = callback
    }
}
