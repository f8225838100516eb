package talnolor;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

/**
 * Passes the mapped events and screens to an {@link AnalyticsTracker}; the library keeps its own sessions.
 */
public final class MappedAnalyticsTracker extends MappedTracker {

    public final AnalyticsTracker tracker;

    public MappedAnalyticsTracker(AnalyticsTracker tracker, XmlResourceReader mapping) {
        super(mapping);
        this.tracker = tracker;
    }

    @Override
    public void startSession() {
    }

    @Override
    public void endSession() {
    }

    @Override
    public void trackEvent(String key, Map<String, String> params) {
        String name = mapping.mapEvent(key);
        if (name != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> p : params.entrySet()) {
                bundle.putString(p.getKey(), p.getValue());
            }
            tracker.logEvent(name, bundle);
        }
    }

    @Override
    public void trackScreen(Activity activity, String key, Map<String, String> params) {
        String name = mapping.mapScreen(key);
        if (name != null) {
            tracker.setCurrentScreen(activity, name);
        }
    }
}
