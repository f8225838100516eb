package talnolor;

import android.util.Log;

/**
 * Where errors of work run off the screen go: an {@link ErrorHandler} is told each; the {@link DefaultErrorHandler}
 * logs it.
 */
public final class ErrorReporter {

    public interface ErrorHandler {
        void onError(Exception e);
    }

    public static class DefaultErrorHandler implements ErrorHandler {
        @Override
        public void onError(Exception e) {
            Log.e("ErrorReporter", "error in background work", e);
        }
    }
}
