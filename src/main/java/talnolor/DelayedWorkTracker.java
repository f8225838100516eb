/*
 * Holds a delayed scheduler, an executor and an initially empty map of pending work, and registers
 * its log tag once when the class loads.
 */
package talnolor;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final int DEFAULT_DELAY = 0;
    private static final String TAG = "DelayedWorkTracker";
    public final DelayedScheduler scheduler;
    public final DelayExecutor executor;
    public final HashMap pendingWork;

    public DelayedWorkTracker(DelayedScheduler scheduler, DelayExecutor executor) {
        this.scheduler = scheduler;
        this.executor = executor;
        this.pendingWork = new HashMap();
    }

    static {
        LogTags.createTag(TAG);
    }
}
