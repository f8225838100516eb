// Stand-in for the Matomo (Piwik) Android SDK's Matomo/Piwik singleton (not on Maven Central).
package talnolor;

import android.content.Context;

/** The SDK's entry point: holds the application context. */
public final class TrackingEngine {

    private static TrackingEngine instance;

    public final Context context;

    private TrackingEngine(Context context) {
        this.context = context;
    }

    public static synchronized TrackingEngine getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingEngine(context.getApplicationContext());
        }
        return instance;
    }
}
