/*
 * Drives one connection request through its listener callbacks. run signals the start and then
 * runs block through the service's runner, which cancels any previous run first. On success it
 * stores the holder on the service and reports result, completion and finish in that order. On
 * failure it reports the exception as a request error. A CancellationException thrown at any of
 * these steps is reported as onCancel instead.
 */
package talnolor

import de.talnolor.utils.toRequestError
import java.util.concurrent.CancellationException

/**
 * Runs the wrapped connection request and notifies the listener about its start, result, error or cancellation.
 */
class WrappingConnectionRequestJob(private val service: WrappingConnectionRequestService, private val notifier: BaseConnectionRequestService.Notifier, val block: suspend (RequestSource) -> Result<ConnectionHolder>) {
    suspend fun run() {
        try {
            service.notify(notifier) {
                onStart(request)
            }
            val searchResult = service.runner.cancelPreviousThenRun {
                block(service.requestSource)
            }
            searchResult.onSuccess { result ->
                service.notify(notifier) {
                    service.connectionHolder = result as ConnectionHolder
                    onResult(request, connectionHolder)
                    onComplete(request)
                    onFinished()
                }
            }.onFailure { exception ->
                service.notify(notifier) {
                    onError(exception.toRequestError())
                }
            }
        } catch (e: CancellationException) {
            service.notify(notifier) {
                onCancel()
            }
        }
    }
}
