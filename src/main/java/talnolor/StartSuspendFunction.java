/*
 * Flow whose collect emits the single START command to the collector.
 */
package talnolor;

import kotlin.Unit;

import kotlin.coroutines.Continuation;
/**
 * A flow that emits {@code START} once.
 */
public final class StartSuspendFunction implements UpstreamFlow {

    public final Object start;


    public StartSuspendFunction() {
        this.start = ShareCommand.START;
    }

    @Override
    public final Object collect(ValueCollector collector, Continuation continuation) {
        Object objCollect = collector.emit(this.start, continuation);
        // Passes the suspension marker up when emit suspended; otherwise reports completion with
        // Unit.
        return objCollect == CoroutineSuspendMarker.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
