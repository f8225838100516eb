/*
 * Holds the suspended state of BookingDetailsViewModel.updateTimeLoop between resumptions. Each
 * resumption stores the delivered result in rawResult and sets the top bit of continuationState.
 * It then calls updateTimeLoop again, passing this object back so the loop can resume from it.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
@DebugMetadata(c = "de.talnolor.spf.viewmodel.BookingDetailsViewModel", f = "BookingDetailsViewModel.kt", l = {316}, m = "updateTimeLoop")
public final class BookingTimeLoopContinuation extends ContinuationImpl {
    public int continuationState;
    public BookingDetailsViewModel repository;
    public Object rawResult;
    public final BookingDetailsViewModel viewModel;

    public BookingTimeLoopContinuation(BookingDetailsViewModel bookingDetailsViewModel, Continuation<Object> continuation) {
        super(continuation);
        this.viewModel = bookingDetailsViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.rawResult = obj;
        this.continuationState |= Integer.MIN_VALUE;
        return BookingDetailsViewModel.updateTimeLoop(this.viewModel, this);
    }
}
