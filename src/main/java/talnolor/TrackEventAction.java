/*
 * Given whatever tracker it is applied to, it turns the stored key-value array into a map with
 * Webbug.toMap and passes it along with the event name.
 */
package talnolor;

import de.talnolor.tracking.Webbug;

import java.util.function.Consumer;

/** Sends an event of the app to one tracker (Webbug.trackEvent). */
public final class TrackEventAction implements Consumer<MappedTracker> {

    public final String eventName;
    public final Webbug.KeyValue[] params;

    public TrackEventAction(String eventName, Webbug.KeyValue[] params) {
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void accept(MappedTracker tracker) {
        tracker.trackEvent(eventName, Webbug.toMap(params));
    }
}
