/*
 * Completion listener that disposes its job handle when invoked; invoke casts its argument to
 * Throwable and returns Unit.
 */
package talnolor;

import kotlin.Unit;

public final class CancellationHandler extends CompletionListener {
    public final JobHandle job;

    public CancellationHandler(JobHandle jobHandle) {
        this.job = jobHandle;
    }

    @Override
    public final Object invoke(Object obj) {
        onCancellation((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final void onCancellation(Throwable th) {
        this.job.dispose();
    }
}
