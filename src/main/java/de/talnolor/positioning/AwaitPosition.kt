package de.talnolor.positioning

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import talnolor.AgeConstraint
import talnolor.LocationServiceRequest

// how long to wait for a current position
private const val AWAIT_POSITION_TIMEOUT_MS = 20000L

/**
 * Requests one current position from this service and suspends until it is found; null on timeout or error.
 * Cancelling the caller cancels the request.
 */
suspend fun LocationService.awaitPosition(): GeoPositioning? = suspendCancellableCoroutine { cont ->
    val request = LocationServiceRequest(object : PositioningCallback {
        override fun onLocationFound(geoPositioning: GeoPositioning) {
            if (cont.isActive) cont.resume(geoPositioning)
        }

        override fun onTimeout() {
            if (cont.isActive) cont.resume(null)
        }

        override fun onError(errorType: PositioningCallback.ErrorType) {
            if (cont.isActive) cont.resume(null)
        }
    }).setTimeout(AWAIT_POSITION_TIMEOUT_MS).addConstraint(AgeConstraint.NOW)
    start(request)
    cont.invokeOnCancellation { cancelRequest(request) }
}
