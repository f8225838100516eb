package talnolor;

import de.talnolor.tracking.Webbug;

import java.util.HashMap;
import java.util.function.Consumer;

/** Sends an event of a category to one tracker; the category goes with the parameters. */
public final class TrackCategoryEventAction implements Consumer<MappedTracker> {

    public final String category;
    public final String name;
    public final Webbug.KeyValue[] params;

    public TrackCategoryEventAction(String category, String name, Webbug.KeyValue[] params) {
        this.category = category;
        this.name = name;
        this.params = params;
    }

    @Override
    public void accept(MappedTracker tracker) {
        HashMap<String, String> values = Webbug.toMap(params);
        values.put("category", category);
        tracker.trackEvent(name, values);
    }
}
