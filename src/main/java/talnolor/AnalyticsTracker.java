package talnolor;

import android.app.Activity;
import android.os.Bundle;

/**
 * An analytics library that logs named events with a bundle of values and the current screen.
 */
public interface AnalyticsTracker {

    void logEvent(String name, Bundle params);

    void setCurrentScreen(Activity activity, String screenName);
}
