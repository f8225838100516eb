// Stand-in for the Matomo (Piwik) Android SDK's Tracker (not on Maven Central).
package talnolor;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** One tracker: default parameters (site, visitor and user id) added to each request, sent by its dispatcher. */
public final class TrackerCore {

    public final String name = "Default Tracker";
    public final String apiUrl;
    public final int siteId;
    public final TrackingEngine engine;
    public final EventDispatcher dispatcher;
    public final StringCache defaultParams = new StringCache();
    public final Object sessionLock = new Object();
    public long sessionStartTime;
    public boolean optOut;

    public TrackerCore(TrackingEngine engine, TrackerConfig config) {
        this.engine = engine;
        this.apiUrl = config.apiUrl;
        this.siteId = config.siteId;
        this.dispatcher = new EventDispatcher(apiUrl);
        SharedPreferences prefs = getPreferences();
        optOut = prefs.getBoolean("tracker.optout", false);
        String visitorId = prefs.getString("tracker.visitorid", null);
        if (visitorId == null) {
            visitorId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("tracker.visitorid", visitorId).apply();
        }
        defaultParams.set(0, Integer.toString(siteId));
        defaultParams.set(1, "1");
        defaultParams.set(3, config.applicationBaseUrl);
        defaultParams.set(5, visitorId);
        defaultParams.set(21, prefs.getString("tracker.userid", null));
    }

    public SharedPreferences getPreferences() {
        return engine.context.getSharedPreferences("org.matomo.sdk_" + name, Context.MODE_PRIVATE);
    }

    public void track(StringCache request) {
        if (optOut) {
            return;
        }
        synchronized (sessionLock) {
            // In this stub sessionStartTime is never reset, so only the first tracked request gets
            // index 22 set to "1"; the Matomo SDK's Tracker starts a new session after its session
            // timeout.
            if (sessionStartTime == 0L) {
                sessionStartTime = System.currentTimeMillis();
                request.set(22, "1");
            }
        }
        request.fillFrom(defaultParams);
        dispatcher.submit(request.toQuery());
    }
}
