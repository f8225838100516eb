/*
 * Applies a camera update delivered to onResult to the wrapped map, then runs the optional
 * follow-up Runnable. A null update skips the map call but the Runnable still runs.
 */
package de.talnolor.googlemap.component

import android.os.RemoteException

import talnolor.CameraUpdate
import talnolor.GoogleMap
import talnolor.RouteCallback
import talnolor.RuntimeRemoteException
import talnolor.fs2

internal class CameraResultCallback(
    private val googleMap: GoogleMap,
    private val callback: Runnable?
) : RouteCallback {
    override fun onResult(result: CameraUpdate?) {
        if (result != null) {
            try {
                googleMap.a.i0(result.a as fs2)
            } catch (e: RemoteException) {
                throw RuntimeRemoteException(e)
            }
        }
        callback?.run()
    }
}
