/*
 * Runs a deferred step for a pending result: it either finishes the result or delivers it to the
 * listener it was created with.
 */
package talnolor;

public final class DeferredRunnable implements Runnable {

    public final PendingStateHolder.PendingResult pending;
    public final PendingStateHolder.DoneListener listener;

    public DeferredRunnable(PendingStateHolder.PendingResult pendingResultHolder, PendingStateHolder.DoneListener doneListener) {
        this.pending = pendingResultHolder;
        this.listener = doneListener;
    }

    @Override
    public void run() {
        // already completed: finish right away, otherwise hand the result to the listener
        if (this.pending.completed) {
            this.pending.finish();
        } else {
            PendingStateHolder.PendingResult holder = this.pending;
            // scheduled is cleared before deliver runs, so deliver sees the result as no longer
            // scheduled.
            holder.scheduled = false;
            holder.deliver(false, this.listener);
        }
    }
}
