/*
 * Immutable snapshot of a search load: a loading flag, an optional result, an optional error event
 * and a status, defaulting to not loading and incomplete.
 */
package talnolor

import de.talnolor.utils.livedata.Event

class LoadState(
    @JvmField val loading: Boolean = false,
    @JvmField val data: SearchResult? = null,
    val error: Event<Throwable>? = null,
    val state: LoadStatus = LoadStatus.INCOMPLETE
) {
    enum class LoadStatus {
        INCOMPLETE,

        COMPLETE,

        PASSIVE
    }

    companion object {
        /** A finished load that brought its data. */
        @JvmField
        val SUCCESS = LoadState(state = LoadStatus.COMPLETE)
    }

}
