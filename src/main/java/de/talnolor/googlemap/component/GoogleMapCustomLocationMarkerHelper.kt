/*
 * Draws a location indicator from a given bitmap and color on rotationTarget. start adds a marker
 * and a circle, both placed at 0,0, and starts tracker location updates with a
 * ReachabilityCallback holding this helper. stop reverses this: it ends the updates and removes
 * both shapes. The marker field doubles as the active flag, so start does nothing until stop
 * clears it.
 */
package de.talnolor.googlemap.component

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.RemoteException

import com.google.android.gms.maps.model.LatLng

import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.utils.AppUtils

import talnolor.BitmapDescriptorFactory
import talnolor.Circle
import talnolor.CircleOptions
import talnolor.Marker
import talnolor.MarkerOptions
import talnolor.ReachabilityCallback
import talnolor.RuntimeRemoteException
import androidx.core.graphics.ColorUtils

/**
 * This class is used to render a custom location Marker, which is provided through an icon and color.
 */
internal class GoogleMapCustomLocationMarkerHelper(private val icon: Bitmap, private val iconColor: Int) : GoogleMapMyLocationMarkerRotationHelper() {

    private var marker: Marker? = null
    private var groundOverlay: Circle? = null

    @SuppressLint("MissingPermission")
    override fun start() {
        if (marker != null) return // already active

        rotationTarget.g(false)
        marker = rotationTarget.addMarker(MarkerOptions().apply {
            g = BitmapDescriptorFactory.fromBitmap(icon)
            h = 0.5f
            i = 0.5f
            l = true
            q = 10000f
            position(LatLng(0.0, 0.0))
            k = false
        })
        groundOverlay = try {
            Circle(
                rotationTarget.a.v0(CircleOptions().apply {
                    // setAlphaComponent keeps the RGB of iconColor and sets its alpha to 50 of
                    // 255, giving a translucent variant, while g below gets the opaque iconColor.
                    h = ColorUtils.setAlphaComponent(iconColor, 50)
                    f = 2.5f
                    g = iconColor
                    i = 10001f
                    d = LatLng(0.0, 0.0)
                    j = false
                })
            )
        } catch (e: RemoteException) {
            throw RuntimeRemoteException(e)
        }
        tracker?.also { tracker ->
            tracker.preferCompass = true
            tracker.startLocationUpdates(ReachabilityCallback(this))
        }
    }

    @SuppressLint("MissingPermission")
    override fun stop() {
        // rotationTarget.g(true) is called only when a context exists and fine location permission
        // is granted. Without the permission the rest of the teardown still runs.
        if (context != null && AppUtils.hasPermission(context!!, Manifest.permission.ACCESS_FINE_LOCATION)) {
            rotationTarget.g(true)
        }
        tracker?.also { it.stopLocationUpdates() }
        marker?.b()
        // Clearing both fields after removal lets a later start pass its early-return check and
        // build fresh shapes.
        marker = null
        groundOverlay?.run {
            try {
                a.e()
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        groundOverlay = null
    }

    override fun updateBearingMode(bearingUpdateMode: BearingUpdateMode?) {
    }

}
