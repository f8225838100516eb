/*
 * Returns the SDK extension version for API level 31, Android 12, through SdkExtensions.
 */
package talnolor;

import android.os.ext.SdkExtensions;

public final class SdkExtensions2 {
    public static int getExtensionVersion() {
        return SdkExtensions.getExtensionVersion(31);
    }
}
