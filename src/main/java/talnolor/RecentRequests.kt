package talnolor

import de.talnolor.data.history.History

/** The trip requests the user searched last: new searches go into the request history. */
class RecentRequests private constructor() {
    fun add(request: RequestParams2) {
        History.add(request)
    }

    companion object {
        @JvmStatic
        val instance = RecentRequests()
    }
}
