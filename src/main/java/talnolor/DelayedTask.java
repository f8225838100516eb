/*
 * Abstract runnable that stores a delay in milliseconds and a TaskCallback, both public and
 * mutable.
 */
package talnolor;

public abstract class DelayedTask implements Runnable {
    public TaskCallback callback;
    public long delayMillis;

    public DelayedTask(long l, TaskCallback taskCallback) {
        this.delayMillis = l;
        this.callback = taskCallback;
    }

    /**
     * Defaults to a zero delay and NoopCallback.INSTANCE.
     */
    public DelayedTask() {
        this(0L, NoopCallback.INSTANCE);
    }
}
