/*
 * A channel flow whose values come from running block with the emission scope. collectTo runs the
 * block and reports either suspension or completion. create builds a copy with a new context,
 * capacity and overflow strategy but the same block. toString puts the block in front of the base
 * class description.
 */
package talnolor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Channel flow whose values are produced by invoking {@link #block} with the emission scope.
 *
 * @param <T> the type of the emitted values
 */
public class FlowBlock<T> extends ChannelFlowBase<T> {

    public final SuspendFunction2<EmissionScope<? super T>, Continuation<? super Unit>, Object> block;

    @SuppressWarnings("unchecked")
    public FlowBlock(@NonNull SuspendFunction2<? super EmissionScope<? super T>, ? super Continuation<? super Unit>, ?> block,
                     @NonNull ExecutionContext context, int capacity, @NonNull OverflowStrategy overflow) {
        super(context, capacity, overflow);
        // The double cast through the raw type only adjusts the generic wildcards. Because of
        // erasure it has no effect at run time, and the stored block is the same object.
        this.block = (SuspendFunction2<EmissionScope<? super T>, Continuation<? super Unit>, Object>) (SuspendFunction2) block;
    }

    @Nullable
    @Override
    public Object collectTo(@NonNull EmissionScope<? super T> coroutine, @NonNull Continuation<? super Unit> continuation) {
        final Object result = block.invoke(coroutine, continuation);
        // If the block suspended, the marker is passed on so the caller suspends too. Any other
        // return value is replaced by Unit.INSTANCE.
        return result == CoroutineSuspendMarker.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }

    @NonNull
    @Override
    public ChannelFlowBase<T> create(@NonNull ExecutionContext context, int capacity, @NonNull OverflowStrategy overflow) {
        // The copy shares this instance's block, so both flows run the same code.
        return new FlowBlock<>(block, context, capacity, overflow);
    }

    @NonNull
    @Override
    public String toString() {
        return "block[" + block + "] -> " + super.toString();
    }
}
