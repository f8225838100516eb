/*
 * Startup task for the smart-review phase that asks ReviewPrompter for a review request only while
 * a static flag is still unset.
 */
package talnolor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
public final class SmartReviewPromptAction extends StartupTask {

    public static boolean initialized;

    public SmartReviewPromptAction() {
        super(StartupPhase.SMART_REVIEW);
    }

    @Override
    public final Object execute(androidx.appcompat.app.AppCompatActivity activity, Continuation<? super Unit> continuation) {
        if (!initialized) {
            // The flag is set before the request, so a request that throws is not attempted again
            // on later runs.
            initialized = true;
            ReviewPrompter.from(activity).request(1);
        }
        return Unit.INSTANCE;
    }
}
