/*
 * Wraps a real location service so that the positions it reports carry the fixed lat and lon.
 * Last-location results and request fixes have their latitude and longitude overwritten before
 * they reach the caller's callback. The real service still does all the location work, and the
 * wrapper only swaps coordinates.
 */
package de.talnolor.positioning

import android.content.Context
import talnolor.LocationServiceRequest

internal class FixedLocationService(
    context: Context,
    private val realLocationService: LocationService,
    private val lat: Double,
    private val lon: Double
) : LocationService(context) {
    override fun createLastLocationTask(callback: LastLocationCallback): LastLocationTask {
        // A null positioning, or one without a location, passes through unchanged.
        return realLocationService.createLastLocationTask { positioning ->
            positioning?.location?.let {
                it.latitude = lat
                it.longitude = lon
            }
            callback.set(positioning)
        }
    }

    override fun createRequest(request: LocationServiceRequest): PositioningRequest {
        // The caller's callback is saved before request.callback is replaced, so the wrapper
        // forwards to it instead of calling itself.
        val callback = request.callback
        request.callback = object : PositioningCallback {
            override fun onLocationFound(geoPositioning: GeoPositioning) {
                // The request is cancelled on its first fix, before that fix is forwarded.
                cancelRequest(request)
                val location = geoPositioning.location
                if (location != null) {
                    location.latitude = lat
                }
                location?.setLongitude(lon)
                callback.onLocationFound(geoPositioning)
            }

            override fun onTimeout() {
                callback.onTimeout()
            }

            override fun onError(type: PositioningCallback.ErrorType) {
                callback.onError(type)
            }
        }
        // The real service builds the request with the wrapping callback already in place.
        return realLocationService.createRequest(request)
    }
}
