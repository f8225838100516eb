package de.talnolor.tracking;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.talnolor.tracking.data.TrackingEntry;

import talnolor.UrlFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Sends some tracking data over http(s).
 *
 * Each HttpUsageTracker is configured with an url. Data is sent by sending requests
 * to this url. The format of the url of the tracking request is {@code baseUrl+target}, where
 * target is the target of the {@link TrackingEntry}, which can be the eventName or the screen name
 * of the event or screen.
 *
 * Note: The url can contain placeholders in the format <WBVERSION>, which are replaced with
 * the current version name of the app (see {@link android.content.pm.PackageInfo#versionName}),
 * with dots replaced by dashes, for example, "3-0-2" is substituted for "3.0.2"
 *
 * The HttpUsageTracker currently does not implement session tracking.
 *
 * HttpUsageTracker is package-private and cannot be created outside of the tracking package directly.
 */
class HttpUsageTracker implements UsageTracker {

    public final String baseUrl;
    public final Context context;

    public HttpUsageTracker(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }

    @Override
    public final void trackEvent(TrackingEntry entry) {
        sendEntry(entry);
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        sendEntry(entry);
    }

    @Override
    public final void startSession(TrackingEntry entry) {
        // no op
    }

    @Override
    public final void endSession() {
        // no op
    }

    @Override
    public final void updateIdentity() {
        // no op
    }

    public final void sendEntry(TrackingEntry entry) {
        String target = entry.getName();
        if (target.equals("")) {
            return;
        }
        String url = baseUrl + target;
        if (url.contains("<WBVERSION>")) {
            String appVersionNr = "";
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersionNr = pInfo.versionName;
                appVersionNr = appVersionNr.replace('.', '-');
            } catch (PackageManager.NameNotFoundException e) {
            }
            url = url.replace("<WBVERSION>", appVersionNr);
        }
        new Thread(new UrlRequest(url)).start();
    }

    /**
     * Runnable which sends the given tracking calls. Made so it can
     * be run asynchronously to ensure the tracking calls do not block
     * the UI.
     */
    public final class UrlRequest implements Runnable {

        public final String url;

        public UrlRequest(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            InputStream is = null;
            try {
                URLConnection con = UrlFactory.openConnection(context, url);
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);
                is = con.getInputStream();
                byte[] buff = new byte[1024];
                while (is.read(buff) != -1) {
                }
            } catch (Exception e) {
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
}
