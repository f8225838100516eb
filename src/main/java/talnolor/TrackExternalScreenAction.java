package talnolor;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Sends a screen view that comes from outside the app's code (for instance a web page) to one tracker. */
public final class TrackExternalScreenAction implements Consumer<MappedTracker> {

    public final Activity activity;
    public final String category;
    public final String screenName;
    public final Map<String, String> values;

    public TrackExternalScreenAction(Activity activity, String category, String screenName, Map<String, String> values) {
        this.activity = activity;
        this.category = category;
        this.screenName = screenName;
        this.values = values;
    }

    @Override
    public void accept(MappedTracker tracker) {
        HashMap<String, String> params = new HashMap<>(values);
        params.put("category", category);
        tracker.trackScreen(activity, screenName, params);
    }
}
