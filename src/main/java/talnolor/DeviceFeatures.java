/*
 * Caches package-manager feature checks in static Booleans, so each feature is queried once per
 * process. The caches record whether the device is a watch and whether it has the "cn.google"
 * feature. The second check counts only on API level R or higher.
 */
package talnolor;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class DeviceFeatures {
    public static Boolean cachedFlagC;
    public static Boolean cachedFlagD;
    public static Boolean watchCache;
    public static Boolean chinaCache;

    @TargetApi(20)
    public static boolean isWatch(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (watchCache == null) {
            watchCache = packageManager.hasSystemFeature("android.hardware.type.watch");
        }

        return watchCache;
    }

    @TargetApi(26)
    public static boolean isChinaDevice(Context context) {
        // Called only to fill the watch cache as a side effect; its result is discarded.
        isWatch(context);

        if (chinaCache == null) {
            chinaCache = context.getPackageManager().hasSystemFeature("cn.google");
        }
        // Only the feature flag is cached, so the SDK check is applied on every call.
        return chinaCache && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
