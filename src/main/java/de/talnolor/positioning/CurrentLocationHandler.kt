package de.talnolor.positioning

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.utils.AppUtils
import de.talnolor.utils.LocationUtils
import talnolor.AgeConstraint
import talnolor.LocatedItem
import talnolor.LocationServiceRequest
import talnolor.NeedStation
import talnolor.ReverseLookupRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Handler for managing a current location request with default config (constructing a typical location request
 * and reacting on errors). Errors are reported to the NeedStation on the UI thread.
 *
 * @param context       context
 * @param needStation   NeedStation for receiving events on location found, error, etc.
 * @param accuracyType  AccuracyType used with NeedStation.
 */
class CurrentLocationHandler(
    private val context: Context,
    private val needStation: NeedStation,
    private val accuracyType: Int
) : PositioningCallback {
    // set once stopped, suppresses delivering further results
    private var cancelled = false
    // number of getCurrentLocation calls; only the latest call delivers its result
    private var calls = 0
    private var task: LocationService.LastLocationTask? = null
    private val locationService: LocationService = LocationServiceFactory.getLocationService(context)
    /**
     * The location request.
     */
    private val locationRequest: LocationServiceRequest =
        LocationServiceRequest(this).setTimeout(20000).addConstraint(AgeConstraint.NOW)
    private var timeoutJob: Job? = null

    /**
     * Requests the last known location, resolves it via reverse lookup and delivers it to the NeedStation.
     */
    fun getCurrentLocation() = getCurrentLocation(true)

    private fun getCurrentLocation(startRequest: Boolean) {
        // Reset so that a call after stop() can deliver again; a later call supersedes this one.
        val call = synchronized(this) {
            cancelled = false
            ++calls
        }
        task?.let {
            it.cancel()
            timeoutJob?.cancel()
        }
        // A null positioning delivers nothing, not even an error.
        task = locationService.getLastLocation { geoPositioning ->
            geoPositioning?.let { positioning ->
                MainScope().launch {
                    val geoPoint = positioning.point
                    val accuracyInMeters = LocationUtils.getAccuracyInMeters(positioning)
                    val location =
                        if (MainConfig.instance.getBoolean("LOCATION_REVERSE_LOOKUP_USE_HCI", true)) {
                            val lookup = LocatedItem(98, context, geoPoint, accuracyInMeters)
                            withContext(Dispatchers.IO) { lookup.execute() }
                        } else {
                            val lookup = ReverseLookupRequest(98, context, geoPoint, accuracyInMeters)
                            withContext(Dispatchers.IO) { lookup.execute() }
                        }
                    // Shares the lock with stop(), so no result is delivered once stop() has set
                    // cancelled.
                    synchronized(this@CurrentLocationHandler) {
                        if (!cancelled && call == calls) {
                            needStation.onLocationFound(location, accuracyType)
                        }
                    }
                }
            }
        }
        // Each fix of the request (onLocationFound) reads the last location anew; errors go to the
        // NeedStation.
        if (startRequest) {
            locationService.start(locationRequest)
        }
    }

    /**
     * Stop receiving of new location updates.
     */
    fun stop() = synchronized(this) {
        // Stops the 20000 timeout request built above.
        locationService.cancelRequest(locationRequest)
        timeoutJob?.cancel()
        cancelled = true
    }

    /**
     * Every fix from the request triggers a fresh last-location read and lookup.
     */
    override fun onLocationFound(geoPositioning: GeoPositioning) {
        getCurrentLocation(false)
    }

    /**
     * Timeouts are ignored, so the NeedStation only hears about errors.
     */
    override fun onTimeout() {
    }

    override fun onError(errorType: PositioningCallback.ErrorType) {
        // Every error type is reported as code 2, on the UI thread.
        AppUtils.runOnUiThread { needStation.onNeedStationError(2) }
    }
}
