/*
 * A function that, given a ViewChangeScope, enqueues a change attaching the stored target and
 * returns Unit.
 */
package talnolor;

/**
 * Enqueues a view change for the given target.
 */
public final class StoreInitializer implements kotlin.jvm.functions.Function1 {
    public final ViewTarget target;

    public StoreInitializer(ViewTarget target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        ViewChangeScope viewChangeScope = (ViewChangeScope) obj;
        ViewTarget target = this.target;
        // The target is first copied to a local, so the lambda captures that value rather than
        // this object.
        viewChangeScope.enqueue(() -> new ActivityHost.ViewChange.Attach(target));
        return kotlin.Unit.INSTANCE;
    }
}
