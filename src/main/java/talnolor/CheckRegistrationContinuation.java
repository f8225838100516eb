/*
 * Continuation for a suspended TalnolorSubscriptionRequest.checkRegistration call. The flag and id
 * fields keep values across the suspension, and result holds the value delivered on resumption.
 * Resuming marks label and calls checkRegistration again with this object as its continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
@DebugMetadata(c = "de.talnolor.net.TalnolorSubscriptionRequest", f = "TalnolorSubscriptionRequest.kt", l = {694}, m = "checkRegistration")
public final class CheckRegistrationContinuation extends ContinuationImpl {
    public boolean flag;
    public String id;
    public Object result;
    public final TalnolorSubscriptionRequest owner;
    public int label;

    public CheckRegistrationContinuation(TalnolorSubscriptionRequest request, Continuation<? super CheckRegistrationContinuation> continuation) {
        super((Continuation<Object>) continuation);
        this.owner = request;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws RequestException {
        this.result = obj;
        // The sign bit marks this as a resumption, so checkRegistration continues from its saved
        // label instead of starting over.
        this.label |= Integer.MIN_VALUE;
        // The null and false arguments are passed on every resumption, so any state the call needs
        // has to be held in this object.
        return this.owner.checkRegistration(null, null, this, false);
    }
}
