/*
 * Shared singleton handle: dispose does nothing, it has no parent job, and childCancelled always
 * reports false.
 */
package talnolor;

public final class NonDisposableHandle implements DisposableHandle, ChildHandle {

    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();


    @Override
    public final void dispose() {
    }

    @Override
    public final Job getParent() {
        return null;
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }

    @Override
    public final boolean childCancelled(Throwable th) {
        return false;
    }
}
