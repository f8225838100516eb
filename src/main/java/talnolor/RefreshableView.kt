package talnolor

/** A home module that shows the active connection and loads it anew when its screen shows. */
interface RefreshableView {
    fun refreshActiveConnection()
}
