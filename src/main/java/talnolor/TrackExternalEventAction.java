package talnolor;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** Sends an event that comes from outside the app's code (for instance a web page) to one tracker. */
public final class TrackExternalEventAction implements Consumer<MappedTracker> {

    public final String eventName;
    public final String category;
    public final Map<String, String> values;

    public TrackExternalEventAction(String eventName, String category, Map<String, String> values) {
        this.eventName = eventName;
        this.category = category;
        this.values = values;
    }

    @Override
    public void accept(MappedTracker tracker) {
        HashMap<String, String> params = new HashMap<>(values);
        params.put("category", category);
        tracker.trackEvent(eventName, params);
    }
}
