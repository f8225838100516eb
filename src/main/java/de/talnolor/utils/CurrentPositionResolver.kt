package de.talnolor.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.common.R
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.PositioningCallback
import de.talnolor.positioning.showGpsOffDialog
import talnolor.AgeConstraint
import talnolor.LocationServiceRequest
import talnolor.OnLocationSelectedListener
import talnolor.ReverseLookupRequest

/**
 * Resolves the current position to a named location (type 2, marked as the current position) and hands it to
 * the listener on the main thread, or null when no position could be had. Asks for the location permission
 * through [permissionsRequest] when it is missing (the answer comes back through [onPermissionStateChange]),
 * and, if enabled, shows a wait dialog and error dialogs (location off, timeout).
 *
 * @param context            context; an activity when dialogs are shown
 * @param permissionsRequest launcher of the permission request, or null to give up without the permission
 * @param locationService    the service to ask, or null for the app's default
 * @param listener           receives the result
 * @param attribute          handed back to the listener with the result
 */
open class CurrentPositionResolver(
    val context: Context,
    private val permissionsRequest: ActivityResultLauncher<Array<String>>?,
    locationService: LocationService?,
    private val listener: OnLocationSelectedListener?,
    private val attribute: Int
) : PositioningCallback {

    private val locationService: LocationService =
        locationService ?: LocationServiceFactory.getLocationService(context)
    private val permissionChecker = LocationPermissionChecker(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var request: LocationServiceRequest? = null
    @Volatile
    private var waitingForPermission = false
    private var showErrorDialog = false
    private var showWaitDialog = true

    /** Whether the last resolution found a position. */
    @Volatile
    var isResolved = false
        private set

    /** Whether a resolution runs. */
    @Volatile
    var isActive = false
        private set

    /** The wait dialog while it shows. */
    var progressDialog: Dialog? = null

    fun setShowErrorDialog(show: Boolean): CurrentPositionResolver {
        showErrorDialog = show
        return this
    }

    fun setShowWaitDialog(show: Boolean): CurrentPositionResolver {
        showWaitDialog = show
        return this
    }

    /**
     * Starts resolving the current position on a new thread.
     */
    fun startOnNewThread() {
        isResolved = false
        isActive = true
        Thread { resolve() }.start()
    }

    private fun resolve() {
        if (!permissionChecker.areAllPermissionsGranted()) {
            val launcher = permissionsRequest
            if (launcher == null) {
                fail(null)
            } else {
                waitingForPermission = true
                mainHandler.post { launcher.launch(permissionChecker.managedPermissions) }
            }
            return
        }
        if (!locationService.isLocationEnabled) {
            fail { context.showGpsOffDialog() }
            return
        }
        if (showWaitDialog) {
            mainHandler.post {
                if (isActive) {
                    progressDialog = AlertDialog.Builder(context)
                        .setMessage(R.string.haf_current_position_locating)
                        .setOnCancelListener { cancel() }
                        .show()
                }
            }
        }
        val newRequest = LocationServiceRequest(this).setTimeout(TIMEOUT_MS).addConstraint(AgeConstraint.NOW)
        request = newRequest
        locationService.start(newRequest)
    }

    /**
     * Continues a resolution that waits for the location permission.
     */
    fun onPermissionStateChange(result: Map<String, Boolean>) {
        if (!isActive || !waitingForPermission) {
            return
        }
        waitingForPermission = false
        if (permissionChecker.areAllPermissionsGranted()) {
            Thread { resolve() }.start()
        } else {
            fail(null)
        }
    }

    /**
     * Stops the resolution; the listener hears nothing more.
     */
    fun cancel() {
        isActive = false
        waitingForPermission = false
        request?.let { locationService.cancelRequest(it) }
        request = null
        mainHandler.post { dismissProgressDialog() }
    }

    /**
     * Hands the last known position (or null) to the callback.
     */
    fun getLastPosition(callback: LocationService.LastLocationCallback) {
        locationService.getLastLocation(callback)
    }

    override fun onLocationFound(geoPositioning: GeoPositioning) {
        request = null
        Thread {
            val location = ReverseLookupRequest(
                98, context, geoPositioning.point, LocationUtils.getAccuracyInMeters(geoPositioning)
            ).execute()
            mainHandler.post {
                if (isActive) {
                    isResolved = true
                    isActive = false
                    dismissProgressDialog()
                    listener?.onLocationSelected(location, attribute)
                }
            }
        }.start()
    }

    override fun onTimeout() {
        fail { showMessage(R.string.haf_error_current_position_timeout) }
    }

    override fun onError(errorType: PositioningCallback.ErrorType) {
        fail {
            if (errorType == PositioningCallback.ErrorType.PROVIDER_DISABLED) {
                context.showGpsOffDialog()
            } else {
                showMessage(R.string.haf_error_current_position)
            }
        }
    }

    private fun fail(errorDialog: (() -> Unit)?) {
        mainHandler.post {
            if (!isActive) {
                return@post
            }
            isActive = false
            request = null
            dismissProgressDialog()
            if (showErrorDialog) {
                errorDialog?.invoke()
            }
            listener?.onLocationSelected(null, attribute)
        }
    }

    private fun showMessage(message: Int) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    private companion object {
        const val TIMEOUT_MS = 20000L
    }
}
