package talnolor

import de.talnolor.utils.concurrency.ControlledRunner

/** A connection request whose course ([Notifier]) its listener is told of, one request at a time. */
abstract class BaseConnectionRequestService(@JvmField val request: ConnectionRequest?) {
    /** The connection the last request gave. */
    var connectionHolder: ConnectionHolder? = null

    /** Told of a request's course: start, its connection, its end, or why it failed or that it was cancelled. */
    interface Notifier {
        fun onStart(request: ConnectionRequest?)

        fun onResult(request: ConnectionRequest?, connectionHolder: ConnectionHolder?)

        fun onComplete(request: ConnectionRequest?)

        fun onFinished()

        fun onError(error: RequestError)

        fun onCancel()
    }

    /** The [notifier] with this service's request and connection at hand. */
    inner class NotifierScope(notifier: Notifier) : Notifier by notifier {
        val request: ConnectionRequest? get() = this@BaseConnectionRequestService.request
        val connectionHolder: ConnectionHolder? get() = this@BaseConnectionRequestService.connectionHolder
    }

    fun notify(notifier: Notifier, block: NotifierScope.() -> Unit) = NotifierScope(notifier).block()
}

/** Runs a connection request (a [WrappingConnectionRequestJob]'s block) on [requestSource]; a new run cancels the one before. */
class WrappingConnectionRequestService(@JvmField val requestSource: RequestSource, request: ConnectionRequest?) : BaseConnectionRequestService(request) {
    @JvmField val runner = ControlledRunner<Result<ConnectionHolder>>()
}
