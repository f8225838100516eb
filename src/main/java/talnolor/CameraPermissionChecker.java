/*
 * Reports the state of the single camera permission it manages, checking it through
 * AppUtils.hasPermission with the context given at construction.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

/**
 * An implementation of PermissionProvider to check for the status of camera permissions
 */
public final class CameraPermissionChecker implements PermissionProvider {
    public final String[] managedPermissions =
            {"android.permission.CAMERA"};
    public final Context context;

    public CameraPermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Builds a new result on each call with one entry, keyed by the camera permission name,
     * holding whether it is currently granted.
     */
    @Override
    public PermissionResults checkManagedPermissions() {
        Context context = this.context;
        String string = "android.permission.CAMERA";
        PermissionResults permissionResult = new PermissionResults(1);
        boolean hasPermission = AppUtils.hasPermission(context, string);
        permissionResult.put(string, hasPermission);
        return permissionResult;
    }

    /**
     * Returns the field's array itself rather than a copy, so callers share it.
     */
    @Override
    public String[] getManagedPermissions() {
        return this.managedPermissions;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        throw null;
    }
}
