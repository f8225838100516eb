package talnolor;

import android.app.Activity;

import java.util.Map;

/**
 * A tracker together with its mapping: receives the app's events and screens under the app's keys.
 */
public abstract class MappedTracker {

    public final XmlResourceReader mapping;

    protected MappedTracker(XmlResourceReader mapping) {
        this.mapping = mapping;
    }

    public abstract void startSession();

    public abstract void endSession();

    public abstract void trackEvent(String key, Map<String, String> params);

    public abstract void trackScreen(Activity activity, String key, Map<String, String> params);
}
