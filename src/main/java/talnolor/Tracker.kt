package talnolor

/** Takes one tracking event (a key and its value) for the app's usage tracking. */
fun interface Tracker {
    fun track(key: String, value: String)
}
