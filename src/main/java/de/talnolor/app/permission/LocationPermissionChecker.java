/*
 * Reports whether both the fine and the coarse location permission are granted to the given
 * context; holding only one of them counts as not granted.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Checks whether the app holds the location permissions.
 */
public class LocationPermissionChecker {

    public final String[] managedPermissions =
            {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public final Context context;

    public LocationPermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Stops at the first permission not granted, so the result is true only when both pass.
     */
    public boolean areAllPermissionsGranted() {
        for (String permission : managedPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
