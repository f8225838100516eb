package talnolor;

import android.content.Context;

/** An item of a push centre list as its entry shows it. */
public interface SubscriptionEntry {
    String getId();

    String getDepartureText();

    String getArrivalText();

    String getSubText(Context context);

    /** The weekdays it repeats on, or null. */
    default String getRepeatText(Context context) {
        return null;
    }
}
