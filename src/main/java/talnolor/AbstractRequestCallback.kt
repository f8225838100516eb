package talnolor

/** Receives the outcome of a [PositionRequest]; each outcome does nothing unless overridden. */
abstract class AbstractRequestCallback {
    open fun onRequestError(error: RequestError) {}

    open fun onConnectionResult(connection: Connection2, searchResult: SearchResult) {}

    open fun onCancel() {}

    /** The connections a search found ([type] says which search). */
    open fun onSearchResult(type: SearchEvent.Type, result: SearchResult?) {}
}
