package talnolor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
public final class SmartReviewPromptAction extends StartupTask {

    public static boolean initialized;

    public SmartReviewPromptAction() {
        super(StartupTaskType.SMART_REVIEW);
    }

    @Override
    public final Object showReviewPrompt(androidx.appcompat.app.AppCompatActivity activity, Continuation<? super Unit> continuation) {
        if (!initialized) {
            initialized = true;
            ReviewPrompter.from(activity).request(1);
        }
        return Unit.INSTANCE;
    }
}
