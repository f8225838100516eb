/*
 * Opens the camera from the input screen at once when camera permission is already held; otherwise
 * it builds a permission request whose result goes to a callback bound to this same screen.
 */
package talnolor

import android.Manifest
import android.content.Context
import de.talnolor.utils.AppUtils

suspend fun LocationCameraInputScreen.startCameraDialog() {
    val context: Context? = this.context
    val cameraPermissionChecker = CameraPermissionChecker(context)
    if (AppUtils.hasPermission(context, Manifest.permission.CAMERA)) {
        LocationCameraInputScreen.openCamera(this)
    } else {
        PermissionRequest(
            permissionsRequest,
            cameraPermissionChecker,
            null,
            PermissionCallback(this@startCameraDialog)
        ).requestPermission()
    }
}
