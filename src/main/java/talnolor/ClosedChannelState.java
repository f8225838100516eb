/*
 * Holds a channel's closed state together with the Throwable that closed it, if there is one.
 */
package talnolor;

import androidx.annotation.NonNull;

public final class ClosedChannelState {

	public static final ClosedChannelState CLOSED = new ClosedChannelState(null);

	public final Throwable cause;

	public ClosedChannelState(Throwable cause) {
		this.cause = cause;
	}

	@NonNull
	public Throwable getCloseCause() {
		// A null cause, as in CLOSED, yields a new ChannelClosedException on every call rather
		// than one shared instance.
		return cause == null ? new ChannelClosedException("The channel was closed") : cause;
	}

	@NonNull
	@Override
	public String toString() {
		return "Closed[" + getCloseCause() + "]";
	}
}
