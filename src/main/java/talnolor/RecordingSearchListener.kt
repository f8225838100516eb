/*
 * Wraps a connection search listener and forwards callbacks to delegate only while the recorder's
 * forwardEvents is set. Errors, connection changes, found connections and cancels are also stored
 * in the recorder's events map under key. Each stored event replaces the earlier one for that key,
 * and state changes, completion and removals are forwarded only.
 */
package talnolor

class RecordingSearchListener(
	val state: SearchEventRecorder,
	val key: ConnectionRequest,
	val delegate: ConnectionSearch.Listener
) : SearchEvent {
	override fun onError(error: RequestError) {
		state.events[key] = SearchEventRecorder.RecordedEvent(SearchEventRecorder.EventType.OnError, error)
		if (state.forwardEvents) delegate.onError(error)
	}

	/**
	 * The parameter state shadows the recorder property, so this.state is needed to reach the
	 * recorder.
	 */
	override fun onStateChanged(state: SearchEvent.State) {
		if (this.state.forwardEvents) delegate.onStateChanged(state)
	}

	override fun onConnectionsChanged(state: SearchEvent.State, searchResult: SearchResult) {
		this.state.events[key] =
			SearchEventRecorder.RecordedEvent(SearchEventRecorder.EventType.OnConnectionsChanged, state, searchResult)
		if (this.state.forwardEvents) delegate.onConnectionsChanged(state, searchResult)
	}

	override fun onConnectionFound(connection: Connection2, searchResult: SearchResult) {
		state.events[key] = SearchEventRecorder.RecordedEvent(SearchEventRecorder.EventType.OnConnectionFound, connection, searchResult)
		if (state.forwardEvents) delegate.onConnectionFound(connection, searchResult)
	}

	override fun onComplete() {
		if (state.forwardEvents) delegate.onComplete()
	}

	override fun onConnectionRemoved(state: SearchEvent.State) {
		if (this.state.forwardEvents) delegate.onConnectionRemoved(state)
	}

	override fun onCancel() {
		state.events[key] = SearchEventRecorder.RecordedEvent(SearchEventRecorder.EventType.OnCancel)
		if (state.forwardEvents) delegate.onCancel()
	}
}
