/*
 * Loads the raw resource named haf_dependencies and shows it, rendered as HTML, in a dialog titled
 * with the license info string.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import androidx.core.text.HtmlCompat;

import de.talnolor.common.R;
import de.talnolor.utils.DialogUtils;
import de.talnolor.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

public final class LicenseInfo {

    @SuppressLint("DiscouragedApi")
    public static String readDependenciesRaw(Context context) throws IOException {
        Resources res = context.getResources();
        // The resource id is looked up by name at runtime in the app's own package. If no resource
        // matches, getIdentifier returns 0 and opening the resource fails.
        try (InputStream stream = context.getResources().openRawResource(res.getIdentifier("haf_dependencies", "raw", context.getPackageName()))) {
            String licenseInfo = StreamUtils.copyToString(stream);
            StreamUtils.closeStream(stream);
            return licenseInfo;
        }
    }

    public static void showLicenseDialog(Context context) {
        try {
            DialogUtils.showDialogWithClickableContent(context, context.getResources().getString(R.string.haf_info_licence_info), HtmlCompat.fromHtml(readDependenciesRaw(context).toString(), 63));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
