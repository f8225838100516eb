/*
 * Fills placeholders in configured URL templates. replacePlaceholders does the work; the other
 * string methods only delegate to it. openConnection wraps its result in a URL and opens a
 * connection.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Builds the URLs the app opens from configured templates: the placeholders {@code <LANG2>} (the
 * UI language, two letters) and {@code <VERSION_NAME>} (the app version) are filled in.
 */
public final class UrlFactory {

    private UrlFactory() {
    }

    public static String replacePlaceholders(Context context, String url) {
        // Null in, null out; openConnection then fails in the URL constructor with
        // MalformedURLException.
        if (url == null) {
            return null;
        }
        String result = url;
        if (result.contains("<LANG2>")) {
            // Every occurrence gets the language code of the first configured locale, for example
            // "de" for a German UI.
            result = result.replace("<LANG2>", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        }
        if (result.contains("<VERSION_NAME>")) {
            String version = AppUtils.getAppVersionName(false);
            // A missing version name removes the placeholder.
            result = result.replace("<VERSION_NAME>", version == null ? "" : version);
        }
        return result;
    }

    public static String expand(Context context, String url) {
        return replacePlaceholders(context, url);
    }

    public static String localize(Context context, String url) {
        return replacePlaceholders(context, url);
    }

    public static String resolve(Context context, String url) {
        return replacePlaceholders(context, url);
    }

    public static String build(Context context, String url) {
        return replacePlaceholders(context, url);
    }

    public static String createUrl(Context context, String url) {
        return replacePlaceholders(context, url);
    }

    /**
     * Only creates the connection; it does not connect yet.
     */
    public static URLConnection openConnection(Context context, String url) throws IOException {
        return new URL(replacePlaceholders(context, url)).openConnection();
    }
}
