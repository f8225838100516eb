/*
 * Consumer that converts its stored key-value pairs with Webbug.toMap and has the TrackingHandler
 * passed to accept record the page name, the activity and that map.
 */
package talnolor;

import android.app.Activity;

import de.talnolor.tracking.Webbug;

import java.util.HashMap;
import java.util.function.Consumer;

public final class WebbugTrackingConsumer implements Consumer {
    public final Activity activity;
    public final String pageName;
    public final Webbug.KeyValue[] webbugArray;

    public WebbugTrackingConsumer(Activity activity, String pageName, Webbug.KeyValue[] keyValues) {
        this.activity = activity;
        this.pageName = pageName;
        this.webbugArray = keyValues;
    }

    @Override
    public final void accept(Object obj) {
        TrackingHandler handler = (TrackingHandler) obj;
        HashMap map = Webbug.toMap(this.webbugArray);
        handler.track(this.activity, this.pageName, map);
    }
}
