/*
 * Returns the device's SDK extension version for the SDK level given to SdkExtensions.
 */
package talnolor;

import android.os.ext.SdkExtensions;

public final class SdkExtensionsHelper {
    public static int getSdkExtensionVersion() {
        int extensionVersion;
        extensionVersion = SdkExtensions.getExtensionVersion(30);
        return extensionVersion;
    }
}
