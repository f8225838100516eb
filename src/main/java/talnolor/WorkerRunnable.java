/*
 * Starts a worker once a prerequisite result is ready and feeds the outcome into the owner's
 * result future.
 */
package talnolor;

public final class WorkerRunnable implements Runnable {
    public final WorkerWrapper owner;
    public final PendingResult future;

    public WorkerRunnable(WorkerWrapper workerWrapper, SettableResult settableResult) {
        this.owner = workerWrapper;
        this.future = settableResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Nothing to do once the result has been cancelled
        if (this.owner.resultFuture.value instanceof AbstractResult.Cancellation) {
            return;
        }
        try {
            // Blocks until the prerequisite completes; if it failed, the exception is caught below
            // and stored in the owner's result future instead of starting work.
            this.future.get();
            Logger logger = Logger.get();
            String tag = WorkerWrapper.TAG;
            String workerClassName = this.owner.workSpec.workerClassName;
            logger.getClass();
            WorkerWrapper workerWrapper = this.owner;
            workerWrapper.resultFuture.set(workerWrapper.worker.startWork());
        } catch (Throwable th) {
            this.owner.resultFuture.setException(th);
        }
    }
}
