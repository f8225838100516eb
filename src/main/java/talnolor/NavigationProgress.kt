package talnolor

/** Where a navigation stands: the section ([index]) and the number of its stops passed ([stop]). */
data class NavigationProgress(val section: Int, val stop: Int, val running: Boolean) {
    val isActive: Boolean
        get() = running

    val index: Int
        get() = section

    val passedStops: Int
        get() = stop
}
