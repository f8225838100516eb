package talnolor

/** A navigation along a connection, as the screens showing it see it. */
interface Navigation {
    /** The connection navigated; null before one is set. */
    val connection: Connection2?

    fun isRunning(): Boolean

    fun addListener(listener: NavigationStatusListener)

    fun removeListener(listener: NavigationStatusListener)
}
