package talnolor

/** What a request of the connection overview asks for: a new search, earlier or later trips, or the same search anew. */
enum class RequestType { SEARCH, EARLIER, LATER, REFRESH }
