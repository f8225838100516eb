/*
 * Opens the system permission settings screen for this app, using the checker's context.
 */
package talnolor

import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.utils.AppUtils

fun LocationPermissionChecker.openPermissionSettings() {
    AppUtils.openSystemPermissionSettingsForApp(context)
}
