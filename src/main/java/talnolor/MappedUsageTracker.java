/*
 * Turns the app's event and screen keys into names through the inherited mapping and sends each
 * one to the UsageTracker as a TrackingEntry whose parameters are the given map. Keys that the
 * mapping returns null for are dropped without a call. A session start sends a fixed entry named
 * "session" with no parameters, and a session end is forwarded unchanged.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.tracking.UsageTracker;
import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Passes the mapped events and screens to a {@link UsageTracker} as {@link TrackingEntry}s.
 */
public final class MappedUsageTracker extends MappedTracker {

    public final UsageTracker tracker;

    public MappedUsageTracker(UsageTracker tracker, XmlResourceReader mapping) {
        super(mapping);
        this.tracker = tracker;
    }

    /**
     * Copies each map entry into a TrackingParam in the map's iteration order, so an empty map
     * gives an entry with an empty list; params must not be null because its entry set is read
     * directly.
     */
    private static TrackingEntry entry(String name, Map<String, String> params) {
        List<TrackingParam> list = new ArrayList<>();
        for (Map.Entry<String, String> p : params.entrySet()) {
            list.add(new TrackingParam(p.getKey(), p.getValue()));
        }
        return new TrackingEntry(name, list);
    }

    @Override
    public void startSession() {
        tracker.startSession(entry("session", Collections.emptyMap()));
    }

    @Override
    public void endSession() {
        tracker.endSession();
    }

    @Override
    public void trackEvent(String key, Map<String, String> params) {
        String name = mapping.mapEvent(key);
        // A null name means the key is not tracked.
        if (name != null) {
            tracker.trackEvent(entry(name, params));
        }
    }

    @Override
    public void trackScreen(Activity activity, String key, Map<String, String> params) {
        String name = mapping.mapScreen(key);
        // The activity plays no part here; only the mapped name and params are sent.
        if (name != null) {
            tracker.trackScreen(entry(name, params));
        }
    }
}
