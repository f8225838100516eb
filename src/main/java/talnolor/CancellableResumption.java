/*
 * A completion carrying a cancellation cause; when no cause is given, it substitutes a
 * CancellationException that names the continuation.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class CancellableResumption extends ExceptionalCompletion {
    /**
     * newUpdater finds the field by name, so _resumed must stay a volatile int with exactly that
     * name.
     */
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(CancellableResumption.class, "_resumed");
    private volatile int _resumed = 0;

    public CancellableResumption(Continuation<?> continuation, Throwable th, boolean z) {
        super(th == null ? new CancellationException("Continuation " + continuation + " was cancelled normally") : th, z);
    }
}
