/*
 * Turns tracking entries into requests for a TrackerCore set up with the Piwik server URL and site
 * id. The constructor builds that configuration, taking the application base URL from an optional
 * string resource or from the package name, and reads the app version once. startSession sends
 * platform, OS and app version as custom variables and records tracker details in a private
 * preferences file. trackEvent and trackScreen each send one request per entry, and updateIdentity
 * replaces the user id that a later startSession records.
 */
package de.talnolor.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import talnolor.CustomVariableList;
import talnolor.EventDispatcher;
import talnolor.StringCache;
import talnolor.TrackerConfig;
import talnolor.TrackerCore;
import talnolor.TrackingEngine;
import talnolor.TrackingHelper;

import java.util.List;
import java.util.UUID;

/**
 * Sends tracking data to a Piwik Server.
 */
class PiwikUsageTracker implements UsageTracker {

    public final TrackerCore tracker;
    public final String appVersion;
    public final SharedPreferences prefs;

    /**
     * Constructs a new piwik tracker instance.
     * Requires the URL of the piwik server the instance should send tracking
     * data to, and the site id (a unique integer belonging to the client and app).
     */
    public PiwikUsageTracker(Context context, String piwikUrl, int siteId) {
        // Null when the app defines no haf_piwik_base_url string, which triggers the package-name
        // fallback below.
        String url = getBaseUrl(context);
        TrackerConfig trackerConfig = new TrackerConfig(piwikUrl, siteId);
        trackerConfig.applicationBaseUrl = url;
        TrackingEngine dispatcher = TrackingEngine.getInstance(context);
        if (trackerConfig.applicationBaseUrl == null) {
            // fall back to a base url built from the package name
            trackerConfig.applicationBaseUrl = String.format("https://%s/", dispatcher.context.getPackageName());
        }
        this.tracker = new TrackerCore(dispatcher, trackerConfig);

        // Stays "unknown" when the package lookup fails, so startSession always has a non-null
        // version to send.
        String app = "unknown";
        try {
            app = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appVersion = app;
        // Same preferences file that startSession writes its runtime details into.
        prefs = context.getSharedPreferences("haf_debug_runtime_info_PIWIK", Context.MODE_PRIVATE);
    }

    private String getBaseUrl(Context context) {
        String basePiwikUrl;
        int resId = context.getResources().getIdentifier("haf_piwik_base_url", "string", context.getPackageName());
        // getIdentifier returns 0 when no resource of that name and type exists.
        if (resId == 0) {
            return null;
        }
        basePiwikUrl = context.getString(resId);
        return basePiwikUrl;
    }

    @Override
    public final void endSession() {
        // wakes the dispatcher so that queued events are sent
        if (!tracker.optOut) {
            EventDispatcher dispatcher = tracker.dispatcher;
            // Only when launch() returns false are the retry counter reset and the sleep token
            // released.
            if (!dispatcher.launch()) {
                dispatcher.retryCounter = 0;
                dispatcher.sleepToken.release();
            }
        }
    }

    @Override
    public final void startSession(TrackingEntry entry) {
        // Reset under the core's session lock so another thread using that lock never sees a
        // half-updated start time.
        synchronized (tracker.sessionLock) {
            tracker.sessionStartTime = 0L;
        }
        CustomVariableList sb = new CustomVariableList();
        // platform as custom variable
        sb.put(1, "Platform", "Android");
        // operating system's version as custom variable
        sb.put(2, "OS version", Build.VERSION.RELEASE);
        // version of the application as custom variable
        sb.put(3, "App version", this.appVersion);

        // The custom variable list is serialized into slot 9 of a fresh request rather than sent
        // on its own.
        StringCache request = new StringCache();
        // session-level custom variables
        request.set(9, sb.toString());
        tracker.track(request);

        // apply() writes asynchronously, so these values may not be on disk right after this
        // method returns.
        prefs.edit().putString("Name", tracker.name)
                .putString("UserId", tracker.defaultParams.get(21))
                .putString("VisitorId", tracker.defaultParams.get(5))
                .putString("APIUrl", tracker.apiUrl).apply();
    }

    @Override
    public final void trackEvent(TrackingEntry entry) {
        String value;
        List<TrackingParam> params = entry.getParams();
        // No params gives "-", one param sends only its value, and more are joined as name-value
        // pairs; for params a=1 and b=2 the value is "a: 1; b: 2".
        if (params.size() == 0) {
            value = "-";
        } else if (params.size() == 1) {
            value = params.get(0).getValue();
        } else {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < params.size(); i++) {
                TrackingParam param = params.get(i);
                if (i > 0) {
                    sb.append("; ");
                }
                sb.append(param.getName());
                sb.append(": ");
                sb.append(param.getValue());
            }
            value = sb.toString().trim();
        }

        TrackingHelper helper = new TrackingHelper();
        String name = entry.getName();

        // create generic entity container
        StringCache request = new StringCache(helper.baseParams);
        request.set(3, null);
        request.set(36, name);
        request.set(37, value);
        request.set(38, null);
        tracker.track(request);
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        TrackingHelper helper = new TrackingHelper();
        String scren = entry.getName();

        TrackingHelper.ScreenBuilder biob = new TrackingHelper.ScreenBuilder(helper, scren);
        // set the value for the name of the element
        String nombreElemento = entry.getName();
        biob.title = nombreElemento;
        // custom variables at page level, numbered from 1
        int ix = 0;
        while (ix < entry.getParams().size()) {
            TrackingParam kp = entry.getParams().get(ix);
            // Incremented before put, so the first param goes into variable 1; two params fill
            // variables 1 and 2.
            ix++;
            String key = kp.getName();
            String value = kp.getValue();
            biob.variables.put(ix, key, value);
        }
        // send the screen view
        StringCache request = biob.build();
        tracker.track(request);
    }

    @Override
    public final void updateIdentity() {
        // A new random UUID each call; it is stored both in the core's default params and in its
        // preferences, so startSession later records this id.
        String userId = UUID.randomUUID().toString();
        tracker.defaultParams.set(21, userId);
        tracker.getPreferences().edit().putString("tracker.userid", userId).apply();
    }
}
