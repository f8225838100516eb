package de.talnolor.tracking;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * A tracker that receives events and screens already mapped to its own names.
 */
public interface UsageTracker {

    void trackEvent(TrackingEntry entry);

    void trackScreen(TrackingEntry entry);

    void startSession(TrackingEntry entry);

    void endSession();

    void updateIdentity();
}
