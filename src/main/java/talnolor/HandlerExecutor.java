/*
 * Executor that posts each task to a Handler, so tasks run on that Handler's thread in posting
 * order.
 */
package talnolor;

import android.os.Handler;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final Handler handler;

    public HandlerExecutor(Handler looperHandler) {
        this.handler = looperHandler;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        this.handler.post(runnable);
    }
}
