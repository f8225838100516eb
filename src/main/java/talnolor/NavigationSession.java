/*
 * Base for a navigation session driven by boolean state flags; it persists the active connection
 * on start and can clear it on stop. startNavigation, stopNavigation and resumeNavigation are
 * synchronized on the session. Each calls a subclass hook and then checks a confirmation flag the
 * hook must set, throwing NavigationException when it is unset. Listener and callback
 * notifications are posted to the UI thread. resumeNavigation casts this to
 * ConnectionNavigationSession.
 */
package talnolor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import de.talnolor.data.history.ActiveConnectionRepository;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A navigation session that notifies registered listeners about its state.
 */
public abstract class NavigationSession {

    /**
     * Run on the UI thread after stopNavigation and after a successful resumeNavigation.
     */
    public interface Callback {

        void onDone();

    }

    /**
     * Thrown by startNavigation while started is false.
     */
    public static final class NotStartedException extends RuntimeException {
    }

    /**
     * startNavigation throws unless this has been set to true beforehand.
     */
    public boolean started = false;
    public boolean destroyed = false;
    public boolean running = false;
    public boolean paused = false;
    public boolean resumed = false;
    public boolean stopped = false;

    /**
     * Set to true by resumeNavigation before it checks the flag.
     */
    public boolean resumeCalled;

    /**
     * Cleared before onStartNavigation; a hook that returns true must set it, or startNavigation
     * throws.
     */
    public boolean startRequested;

    public boolean pauseCalled;

    /**
     * Cleared before onStopNavigation; the hook must set it, or stopNavigation throws.
     */
    public boolean stopCalled;

    public Connection2 data;
    public ConnectionRequest connectionInfo;
    public final Context context;
    public Callback callback;
    /**
     * Copy-on-write, so notification loops iterate over a snapshot. add and remove also lock the
     * list, so the contains-then-add in addListener cannot interleave with another change.
     */
    public final CopyOnWriteArrayList<NavigationSessionListener> listeners;

    public NavigationSession(Context context, Connection2 data, ConnectionRequest connectionInfo) {
        // Stores the application context rather than the caller's context.
        this.context = context.getApplicationContext();
        this.data = data;
        this.connectionInfo = connectionInfo;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * initializes the session.
     */
    public abstract void initialize(Connection2 data, ConnectionRequest connectionInfo);

    /**
     * Hands the connection and request to a new tracker, but only when data is non-null.
     */
    public final void persistState() {
        if (data != null) {
            ActiveConnectionTracker tracker = new ActiveConnectionTracker(context);
            tracker.trackConnection(data, connectionInfo);
        }
    }

    /**
     * Starts the navigation
     */
    public final synchronized void startNavigation() {
        if (!started) {
            throw new NotStartedException();
        }
        // A session that is already running or paused ignores the call. Success sets both flags,
        // so a repeat call does nothing until stopNavigation clears them.
        if (!paused && !running) {
            boolean handled = false;
            stopped = false;

            persistState();

            // With no data the hook is skipped, handled stays false, and the method returns
            // without starting or notifying.
            if (data != null) {
                startRequested = false;
                handled = onStartNavigation();

                if (handled && !startRequested) {
                    throw new NavigationException("super.onStartNavigation() wurde nicht aufgerufen!");
                }
            }
            if (!handled) {
                return;
            }

            paused = true;
            running = true;
            synchronized (listeners) {
                for (final NavigationSessionListener listener : listeners) {
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStarted();
                        }
                    });
                }
            }
        }
    }

    /**
     * Stops the navigation
     */
    public final synchronized void stopNavigation(boolean removePersistentData) {
        stopCalled = false;

        onStopNavigation();

        if (!stopCalled) {
            throw new NavigationException("super.onStopNavigation wurde nicht aufgerufen!");
        }

        running = false;
        paused = false;
        stopped = true;

        if (removePersistentData) {
            // Looks up the stored connection and removes it on a background thread. The repository
            // items are then deleted and the notification cleared on the calling thread.
            final ActiveConnectionTracker tracker = new ActiveConnectionTracker(context);
            ActiveConnectionRepository repository = tracker.repository;
            final Connection2 activeConnection;
            if (repository.getItem() != null) {
                activeConnection = (Connection2) repository.getItem().getData();
            } else {
                activeConnection = null;
            }
            if (activeConnection != null) {
                ConcurrencyUtils.runOnBackgroundThread(new Runnable() {
                    @Override
                    public void run() {
                        tracker.removeConnection(activeConnection);
                    }
                });
            }
            tracker.repository.deleteAll();
            tracker.clearNotification();
            // With data gone, a later startNavigation persists nothing and returns without
            // starting.
            data = null;
            connectionInfo = null;
        }

        synchronized (listeners) {
            // The callback field is read when the posted task runs, not when it is posted.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        }
    }

    public abstract boolean onStartNavigation();

    public abstract boolean onResumeNavigation();

    public abstract void onStopNavigation();

    /**
     * A listener already present, as judged by contains, is not added twice.
     */
    public final void addListener(NavigationSessionListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(NavigationSessionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public final void notifyChanged() {
        synchronized (listeners) {
            // Each listener gets its own UI-thread task, so the listener methods run after this
            // call returns.
            for (final NavigationSessionListener listener : listeners) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSessionChanged(NavigationSession.this);
                    }
                });
            }
        }
    }

    public final void notifyUpdated(final NavigationUpdate info) {
        synchronized (listeners) {
            for (final NavigationSessionListener listener : listeners) {
                AppUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpdated(info);
                    }
                });
            }
        }
    }

    public final synchronized void resumeNavigation() {
        // Proceeds only when a resume is pending, the session is not running, and it was not
        // stopped.
        if (!resumed || running || stopped) {
            return;
        }

        resumeCalled = false;
        final ConnectionNavigationSession session = (ConnectionNavigationSession) this;
        session.positionTracker.reset();
        // -1 means no current section; that case goes to the main looper instead of resuming a
        // section.
        int sectionIndex = session.findCurrentSectionIndex();
        if (sectionIndex != -1) {
            session.currentSectionIndex = sectionIndex;
            session.updateCurrentSection();
            // A false return from the resume hook triggers handleSectionChange.
            if (!session.onResumeNavigation()) {
                session.handleSectionChange();
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    session.handleNoCurrentSection();
                }
            });
        }
        session.resumeCalled = true;

        if (!resumeCalled) {
            stopNavigation(false);
            throw new NavigationException("super.onResumeNavigation() wurde nicht aufgerufen!");
        }

        // The pending resume is consumed and running is set, so a second call returns early.
        running = true;
        resumed = false;
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Unchecked error raised when a hook did not set its confirmation flag.
     */
    public static final class NavigationException extends RuntimeException {

        public NavigationException(String detailMessage) {
            super(detailMessage);
        }
    }
}
