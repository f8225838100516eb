package talnolor

/** A navigation the details screen can start for a connection and whose state it follows. */
interface ConnectionNavigator : Navigation {
    /** Whether a navigation is running. */
    val isActive: Boolean

    /** Starts navigating [connection], found with [params]; a running navigation gives way. */
    fun start(connection: Connection2, params: RequestParams2?)
}
