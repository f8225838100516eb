package de.talnolor.positioning

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import de.talnolor.common.R
import de.talnolor.utils.GeoUtils
import talnolor.LocationServiceRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Take the position values from an [LocationService] and emit updates whenever the user moves at least 10 meters
 * and further than the accuracy of the new position
 */
@Suppress("ObjectLiteralToLambda")
fun currentPositionFlow(context: Context): Flow<GeoPositioning> = callbackFlow {
    val locationService = LocationServiceFactory.getLocationService(context)

    // moving less than this is not recognized
    val minimumMovement = 10 // meters

    // Last emitted position, used as the reference point for the movement filter.
    var lastReceivedPosition: GeoPositioning? = null

    val locationRequest = LocationServiceRequest(object : PositioningCallback {
        override fun onError(type: PositioningCallback.ErrorType?) {
            // Cancels the producer scope, which closes the flow and runs the awaitClose cleanup.
            cancel()
        }

        override fun onLocationFound(newPosition: GeoPositioning?) {
            if (newPosition == null) {
                return
            }
            val lastKnownPoint = lastReceivedPosition?.point
            if (lastKnownPoint != null) {
                val distance = GeoUtils.distance(lastKnownPoint, newPosition.point)
                // Example with the previous point kept: a fix 15 m away with METERS accuracy 20 is
                // dropped, and with accuracy 5 it is emitted. A fix 8 m away is always dropped.
                if (GeoPositioning.AccuracyType.METERS == newPosition.accuracyType && distance <= newPosition.accuracy ||
                    distance < minimumMovement
                ) {
                    // same position
                    return
                }
            }
            // changed position
            lastReceivedPosition = newPosition
            // The result of trySend is ignored. Because of conflate(), a slow collector only gets
            // the latest position.
            trySend(newPosition)
        }

        override fun onTimeout() {
            // ignore
        }
    })

    locationRequest.interval = 1000
    locationService.start(locationRequest)

    // The request is cancelled whenever collection stops or the flow is cancelled.
    awaitClose {
        locationService.cancelRequest(locationRequest)
    }
}.conflate()

/**
 * Ask the given [LocationService] for its last location. Suspends if necessary, also works on cancellation.
 */
suspend fun getLastLocation(locationService: LocationService) = suspendCancellableCoroutine<GeoPositioning?> { cont ->
    val task = locationService.getLastLocation(object : LocationService.LastLocationCallback {
        override fun set(positioning: GeoPositioning?) {
            // resume throws if it is called twice, so the callback must fire at most once.
            cont.resume(positioning)
        }
    })
    cont.invokeOnCancellation {
        // Cancelling the caller also cancels the pending lookup task.
        task.cancel()
    }
}

/**
 * Shows a dialog informing the user that the GPS seems to be disabled and asking to enter the location settings
 * to change it
 */
fun Context.showGpsOffDialog() {
    // The negative button only dismisses the dialog.
    AlertDialog.Builder(this)
        .setTitle(R.string.haf_gps_off_title)
        .setMessage(R.string.haf_error_current_position_show_settings)
        .setPositiveButton(
            R.string.haf_yes
        ) { dialogInterface: DialogInterface, i: Int ->
            // open settings
            startActivity(
                Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS
                )
            )
        }
        .setNegativeButton(R.string.haf_no, null)
        .show()
}
