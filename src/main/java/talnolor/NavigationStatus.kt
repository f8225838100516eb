package talnolor

/** What changed in a running navigation, as its listeners hear it. */
enum class NavigationStatus {
    STARTED,
    STOPPED,
    CONNECTION_UPDATED
}
