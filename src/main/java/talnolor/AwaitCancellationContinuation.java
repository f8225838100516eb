/*
 * Continuation that keeps the state of a suspended awaitCancellation call. When it is resumed, it
 * stores the incoming result, marks label and calls awaitCancellation again with itself, always
 * reporting the call as suspended.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.DelayKt;
@DebugMetadata(c = "kotlinx.coroutines.DelayKt", f = "Delay.kt", l = {163}, m = "awaitCancellation")
public final class AwaitCancellationContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public AwaitCancellationContinuation(Continuation<? super AwaitCancellationContinuation> continuation) {
        super((Continuation<Object>) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells the re-entered suspend function that this continuation is
        // being resumed, not newly created.
        this.label |= Integer.MIN_VALUE;
        DelayKt.awaitCancellation(this);
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
