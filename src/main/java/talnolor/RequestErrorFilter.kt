package talnolor

import java.io.IOException

/**
 * Which errors of a request are the request's own failures (the server's errors and failed
 * connections), to be handed to the caller as a failed result; any other error is a fault of the
 * app, and cancellation must go on, so those are rethrown.
 */
object RequestErrorFilter {
    @JvmStatic
    fun isHandled(error: Throwable): Boolean = error is RequestErrorException || error is IOException
}
