package de.talnolor.utils;

import android.Manifest;
import android.os.Build;

import java.util.Map;

/**
 * Results of permission requests.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the result of a permission request (permission to granted) allows notifications:
     * before Android 13 they need no permission.
     */
    public static boolean hasNotificationPermission(Map<String, Boolean> granted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return granted != null && Boolean.TRUE.equals(granted.get(Manifest.permission.POST_NOTIFICATIONS));
    }
}
