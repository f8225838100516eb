/*
 * Wraps one app screen view as a Consumer applied to a MappedTracker; accept converts the Webbug
 * key-value array into a map and hands it on with the activity and the name.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.tracking.Webbug;

import java.util.function.Consumer;

/** Sends a screen view of the app to one tracker (Webbug.trackScreen). */
public final class TrackScreenAction implements Consumer<MappedTracker> {

    public final Activity activity;
    public final String name;
    public final Webbug.KeyValue[] params;

    public TrackScreenAction(Activity activity, String name, Webbug.KeyValue[] params) {
        this.activity = activity;
        this.name = name;
        this.params = params;
    }

    @Override
    public void accept(MappedTracker tracker) {
        // No category entry is added here.
        tracker.trackScreen(activity, name, Webbug.toMap(params));
    }
}
