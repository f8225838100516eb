/*
 * Debug tracker that writes each call to the Android log under the "TRACKING" tag. Events and
 * screens share one formatter, and session and identity calls log only a fixed line.
 */
package de.talnolor.tracking;

import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

/**
 * A simple debugging Tracker, just logs all trackings to the console
 */
class SimpleUsageTracker implements UsageTracker {

    public SimpleUsageTracker() {
    }

    @Override
    public final void trackEvent(TrackingEntry entry) {
        logEntry("EVENT: ", entry);
    }

    @Override
    public final void trackScreen(TrackingEntry entry) {
        logEntry("SCREEN: ", entry);
    }

    /**
     * Builds the tag and entry name on the first line, then one tab-indented "name: value" line
     * per param; an entry "open" with param id=7 logs "EVENT: open", then a line holding "id: 7".
     */
    public final void logEntry(String tag, TrackingEntry entry) {
        StringBuilder message = new StringBuilder(tag)
                .append(entry.getName())
                .append("\n");
        for (TrackingParam param : entry.getParams()) {
            message.append("\t")
                    .append(param.getName())
                    .append(": ")
                    .append(param.getValue())
                    .append("\n");
        }
        Log.i("TRACKING", message.toString());
    }

    @Override
    public final void startSession(TrackingEntry entry) {
        Log.i("TRACKING", "SESSION START");
    }

    @Override
    public final void endSession() {
        Log.i("TRACKING", "SESSION END");
    }

    @Override
    public final void updateIdentity() {
        Log.i("TRACKING", "ID UPDATED");
    }
}
