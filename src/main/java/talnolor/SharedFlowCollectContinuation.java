/*
 * Continuation holding the suspended state of SharedFlowImpl.collect: the fields keep the flow,
 * collector, slot and job across suspension points, and label records where to resume.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
@DebugMetadata(c = "kotlinx.coroutines.flow.SharedFlowImpl", f = "SharedFlow.kt", l = {372, 379, 382}, m = "collect$suspendImpl")
public final class SharedFlowCollectContinuation<T> extends ContinuationImpl {
    public SharedFlowImpl L$0;
    public FlowCollector L$1;
    public SharedFlowSlot L$2;
    public Job L$3;
    public int label;

    public Object result;
    public final SharedFlowImpl<T> sharedFlow;

    public SharedFlowCollectContinuation(SharedFlowImpl<T> sharedFlowImpl, Continuation<? super SharedFlowCollectContinuation> continuation) {
        super((Continuation) continuation);
        this.sharedFlow = sharedFlowImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label tells collect$suspendImpl it is being resumed with this
        // saved state rather than called afresh.
        this.label |= Integer.MIN_VALUE;
        SharedFlowImpl.collect$suspendImpl(this.sharedFlow, null, this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
