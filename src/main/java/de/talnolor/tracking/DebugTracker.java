package de.talnolor.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * Always present (Webbug adds it with the first tracker's mapping): keeps the last tracked event
 * and screen, and the event count, in the preferences "haf_debug_runtime_info_TRACKING".
 */
class DebugTracker implements UsageTracker {

    public final SharedPreferences prefs;

    public DebugTracker(Context context) {
        prefs = context.getSharedPreferences("haf_debug_runtime_info_TRACKING", Context.MODE_PRIVATE);
    }

    @Override
    public final void trackEvent(TrackingEntry entry) {
        prefs.edit().putString("LastEvent", entry.getName())
                .putInt("EventCount", prefs.getInt("EventCount", 0) + 1).apply();
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        prefs.edit().putString("LastScreen", entry.getName()).apply();
    }

    @Override
    public final void startSession(TrackingEntry entry) {
        prefs.edit().putLong("SessionStart", System.currentTimeMillis()).apply();
    }

    @Override
    public final void endSession() {
        prefs.edit().remove("SessionStart").apply();
    }

    @Override
    public final void updateIdentity() {
    }
}
