package talnolor

/** What a connection search reports. */
interface SearchEvent {
    /** The search that reported: a search of the request's connections. */
    enum class Type { SEARCH }
}
