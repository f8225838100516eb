package talnolor;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;

/**
 * A cancellable background job that can have a parent and child jobs.
 */
public interface CoroutineJob extends CoroutineContext.Element {
    int defaultStart = initDefaultStart();

    /**
     * A key for the job in the coroutine context.
     */
    final class JobKey implements CoroutineContext.Key<CoroutineJob> {

        public static final JobKey Key = new JobKey();
    }

    /**
     * Returns whether this job is active.
     */
    boolean isActive();

    /**
     * Cancels this job with an optional cancellation cause.
     */
    void cancel(CancellationException cause);

    /**
     * Starts the job. Returns true if it was started.
     */
    boolean start();

    /**
     * Attaches a child job.
     *
     * @param child the child job to attach.
     * @return a handle to the parent-child relation.
     */
    ChildHandle attachChild(AbstractJob child);

    /**
     * Waits for the completion of this job.
     */
    Object awaitCompletion(Continuation<? super Unit> $completion);

    /**
     * Registers a handler invoked on the completion of this job.
     */
    DisposableHandle invokeOnCompletion(Function1<? super Throwable, Unit> handler);

    /**
     * Registers a handler invoked on the completion of this job.
     *
     * @param onCancelling  whether to invoke the handler when this job starts cancelling.
     * @param invokeImmediately  whether to invoke the handler immediately when the job is already finished.
     * @param handler the handler.
     */
    DisposableHandle invokeOnCompletionWith(boolean onCancelling,
        boolean invokeImmediately, Function1<? super Throwable, Unit> handler);

    /**
     * Returns the parent of the job.
     */
    CoroutineJob getParent();

    /**
     * Returns a sequence of this job's children.
     */
    Sequence<CoroutineJob> getChildren();

    /**
     * Returns the cancellation exception of this job.
     */
    CancellationException getCancellationException();

    final class JobDefaults {

        /**
         * Calls {@link CoroutineJob#invokeOnCompletionWith} with defaults for the arguments marked in the bit mask.
         */
        public static DisposableHandle invokeOnCompletion(CoroutineJob job, boolean onCancelling,
            Function1 handler, int mask) {
            return job.invokeOnCompletionWith((mask & 1) != 0 ? false : onCancelling,
                (mask & 2) != 0, handler);
        }
    }

    static int initDefaultStart() {
        return 0;
    }
}
