/*
 * Supplies a main dispatcher whose delayed-resume scheduling is handed unchanged to the shared
 * default in DelaySupport.Defaults.
 */
package talnolor;

public abstract class AbstractDelayDispatcher extends MainDispatcherBase implements DelaySupport {
    @Override
    public DisposableTask scheduleResumeAfterDelay(long timeMillis, Runnable runnable, ExecutionContext context) {
        return DelaySupport.Defaults.scheduleResumeAfterDelay(timeMillis, runnable, context);
    }
}
