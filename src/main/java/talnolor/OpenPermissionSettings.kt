package talnolor

import de.talnolor.utils.AppUtils

fun PermissionHandler.openPermissionSettings() {
    AppUtils.openSystemPermissionSettingsForApp(context)
}
