/*
 * A single shared tracker that maps each UsageTracker call to a KIND_* value and forwards it to
 * the external tracker once one is assigned to externalTracker.
 */
package de.talnolor.tracking;

import de.talnolor.tracking.data.TrackingEntry;

/**
 * Forwards tracking to the {@link ExternalTracker} that the starting app handed over, once there is one.
 */
public final class ExternalUsageTracker implements UsageTracker {

    private static final ExternalUsageTracker INSTANCE = new ExternalUsageTracker();

    public ExternalTracker externalTracker;

    public static ExternalUsageTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized on the instance, so sends from several threads go out one at a time.
     */
    private synchronized void send(int kind, TrackingEntry entry) {
        // Until a tracker is assigned, entries are dropped rather than kept for later.
        if (externalTracker != null) {
            externalTracker.send(kind, entry);
        }
    }

    @Override
    public void trackEvent(TrackingEntry entry) {
        send(ExternalTracker.KIND_EVENT, entry);
    }

    @Override
    public void trackScreen(TrackingEntry entry) {
        send(ExternalTracker.KIND_SCREEN, entry);
    }

    @Override
    public void startSession(TrackingEntry entry) {
        send(ExternalTracker.KIND_SESSION_START, entry);
    }

    @Override
    public void endSession() {
        send(ExternalTracker.KIND_SESSION_END, null);
    }

    @Override
    public void updateIdentity() {
    }
}
