package talnolor;

import android.app.Activity;

import java.util.Map;

/** Reports a page shown on an activity with its key-value pairs (handed a WebbugTrackingConsumer). */
public interface TrackingHandler {
    void track(Activity activity, String pageName, Map<String, String> values);
}
