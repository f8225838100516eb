package talnolor

import de.talnolor.utils.toRequestError
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A request to a [RequestSource] for the connections of [params], whose outcome goes to its callback. */
class PositionRequest(@JvmField val source: RequestSource, @JvmField val params: ConnectionRequest?) {
    var callback: AbstractRequestCallback? = null
        private set

    fun setRequestCallback(callback: AbstractRequestCallback?) {
        this.callback = callback
    }

    fun addCallback(callback: AbstractRequestCallback) = setRequestCallback(callback)

    fun removeCallback(callback: AbstractRequestCallback) {
        if (this.callback === callback) this.callback = null
    }

    /** Searches the connections of [params]; the result goes to the callback on the main thread. */
    @OptIn(DelicateCoroutinesApi::class)
    fun execute() {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) { source.search(params!!, null) }
                .onSuccess { callback?.onSearchResult(SearchEvent.Type.SEARCH, it) }
                .onFailure { callback?.onRequestError(it.toRequestError()) }
        }
    }
}
