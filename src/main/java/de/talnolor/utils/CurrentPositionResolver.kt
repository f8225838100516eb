package de.talnolor.utils

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.common.R
import de.talnolor.data.Location
import de.talnolor.positioning.CurrentLocationHandler
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.showGpsOffDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import talnolor.ConnectionRequest
import talnolor.NeedStation
import talnolor.OnLocationSelectedListener
import talnolor.RequestError
import talnolor.RequestErrorException
import kotlin.coroutines.resume

/**
 * Resolves the current position to a named location (marked as the current position; named by
 * [CurrentLocationHandler]) and hands it to the listener on the main thread, or null when no position could be had. Asks for the location permission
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
) : NeedStation {

    private val locationService: LocationService =
        locationService ?: LocationServiceFactory.getLocationService(context)
    private val permissionChecker = LocationPermissionChecker(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    @Volatile
    private var handler: CurrentLocationHandler? = null
    private val timeout = Runnable { fail { showMessage(R.string.haf_error_current_position_timeout) } }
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
        val newHandler = CurrentLocationHandler(context, this, attribute)
        handler = newHandler
        mainHandler.postDelayed(timeout, TIMEOUT_MS)
        newHandler.getCurrentLocation()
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
        stopHandler()
        mainHandler.post { dismissProgressDialog() }
    }

    /**
     * Hands the last known position (or null) to the callback.
     */
    fun getLastPosition(callback: LocationService.LastLocationCallback) {
        locationService.getLastLocation(callback)
    }

    override fun onLocationFound(location: Location, accuracyType: Int) {
        stopHandler()
        mainHandler.post {
            if (isActive) {
                isResolved = true
                isActive = false
                dismissProgressDialog()
                listener?.onLocationSelected(location, attribute)
            }
        }
    }

    override fun onNeedStationError(errorCode: Int) {
        stopHandler()
        fail { showMessage(R.string.haf_error_current_position) }
    }

    private fun stopHandler() {
        mainHandler.removeCallbacks(timeout)
        handler?.stop()
        handler = null
    }

    private fun fail(errorDialog: (() -> Unit)?) {
        mainHandler.post {
            if (!isActive) {
                return@post
            }
            isActive = false
            stopHandler()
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

/**
 * [request] with a start or destination that stands for the current position resolved to the
 * device's position (a copy), as the station board does before it asks the server; a request
 * without one as it is. Fails as incomplete when no position could be had.
 */
suspend fun withCurrentPosition(context: Context, request: ConnectionRequest): ConnectionRequest {
    if (request.origin?.type != LocationUtils.TYPE_CURRENT_POSITION && request.destination?.type != LocationUtils.TYPE_CURRENT_POSITION) {
        return request
    }
    val resolved = ConnectionRequest(request)
    resolved.origin = resolveCurrentPosition(context, request.origin)
    resolved.targetLocation = resolveCurrentPosition(context, request.destination)
    if (resolved.origin == null || resolved.destination == null) {
        throw RequestErrorException(RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no position", null))
    }
    return resolved
}

private suspend fun resolveCurrentPosition(context: Context, location: Location?): Location? {
    if (location?.type != LocationUtils.TYPE_CURRENT_POSITION) {
        return location
    }
    return suspendCancellableCoroutine { continuation ->
        val resolver = CurrentPositionResolver(context, null, null, OnLocationSelectedListener { found, _ ->
            continuation.resume(found)
        }, 0).setShowWaitDialog(false)
        continuation.invokeOnCancellation { AppUtils.runOnUiThread { resolver.cancel() } }
        AppUtils.runOnUiThread { resolver.startOnNewThread() }
    }
}
