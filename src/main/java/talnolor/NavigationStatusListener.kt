package talnolor

/** Hears of a navigation's changes: its status and the section and stop reached. */
interface NavigationStatusListener {
    /** True when the listener handled [state]. */
    fun onStateChanged(state: NavigationStatus): Boolean

    fun onProgressChanged(section: Int, stop: Int)
}
