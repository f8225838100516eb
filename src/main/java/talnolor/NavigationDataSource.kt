package talnolor

/** The state of a running journey navigation; listeners hear of each change. */
interface NavigationDataSource {
    /** Whether a navigation runs. */
    val isRunning: Boolean

    /** Where the navigation stands, in words (the banner's text); null while none runs. */
    val text: String?

    fun addChangeListener(listener: Runnable)

    fun removeChangeListener(listener: Runnable?)
}
