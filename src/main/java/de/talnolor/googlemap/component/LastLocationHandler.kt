/*
 * Decides what a map click at target means once the last known position arrives. If the click
 * lands close enough on screen to that position, a location lookup runs on a background thread and
 * reports to the component's map event callback through a CallbackHolder. Otherwise the click is
 * passed to MapClickListener.onMapClick.
 */
package de.talnolor.googlemap.component

import android.os.RemoteException
import android.view.ViewConfiguration

import com.google.android.gms.maps.model.LatLng

import de.talnolor.data.GeoPoint
import de.talnolor.googlemap.R
import de.talnolor.maps.listener.MapEventCallback
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.LocationUtils

import talnolor.CallbackHolder
import talnolor.LocationLookupTask
import talnolor.RuntimeRemoteException

import kotlin.math.abs
import kotlin.math.sqrt

internal class LastLocationHandler(
    private val task: GoogleMapComponent.MapClickListener,
    private val target: LatLng?
) : LocationService.LastLocationCallback {

    override fun set(positioning: GeoPositioning?) {
        val component = task.component
        val googleMap = component.getGoogleMap()
        val callback = component.mapEventCallback
        val target = target

        // the click counts as a location marker click if it lies within the marker radius plus touch slop
        val showMarker = callback != null && googleMap != null
                && target != null && positioning != null
                && component.getGoogleMap() != null
                && try {
                    // The result of a.Z() must be true for the distance check to run. A
                    // RemoteException from it is rethrown as the unchecked RuntimeRemoteException.
                    component.getGoogleMap()!!.a.Z()
                } catch (e: RemoteException) {
                    throw RuntimeRemoteException(e)
                }
                && (positioning.point.let {
                    val targetPoint = GeoPoint(target.d, target.e)
                    val pixels1 = component.toPixels(it, null)
                    val pixels2 = component.toPixels(targetPoint, null)
                    // Both points are converted to screen pixels, and if either conversion gives
                    // null the click is not counted. Example: offsets of 30 and 40 pixels give
                    // sqrt(900+1600) = 50, which counts when touch slop plus marker radius is at
                    // least 50.
                    if (pixels1 == null || pixels2 == null) false else {
                        val deltaX = abs(pixels1.x - pixels2.x)
                        val deltaY = abs(pixels1.y - pixels2.y)
                        val distance = sqrt(((deltaX * deltaX + deltaY * deltaY).toDouble()))
                        distance <= ViewConfiguration.get(component.requireContext())
                            .scaledTouchSlop + component.requireContext().resources.getDimensionPixelSize(R.dimen.haf_map_location_marker_radius)
                    }
                })
        when {
            // This branch also handles a null callback, map, target or positioning, so onMapClick
            // can receive a null target.
            !showMarker -> task.onMapClick(target)
            else -> {
                val point = positioning!!.point
                val context = component.context
                val accuracyInMeters = LocationUtils.getAccuracyInMeters(positioning)
                val weakCallback = WeakMapEventCallback(component.mapEventCallback)
                if (context != null) {
                    // With no context, no lookup runs, and the click is not forwarded to
                    // onMapClick either.
                    ConcurrencyUtils.runOnBackgroundThread(LocationLookupTask(context, point, weakCallback, accuracyInMeters))
                }
            }
        }
    }

    class WeakMapEventCallback(callback: MapEventCallback?) : CallbackHolder<MapEventCallback?>(callback)

}
