/*
 * Offers static helpers that turn resource ids into their entry names for readable output, falling
 * back to marker strings instead of throwing.
 */
package talnolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

@SuppressLint("LogConditional")
public final class ResourceNameUtils {

    public static void logCaller() {
        // Index 1 is the frame of the method that called logCaller, since index 0 is logCaller
        // itself.
        StackTraceElement callerStack = new Throwable().getStackTrace()[1];
        String fileName = callerStack.getFileName();
        int lineNumber = callerStack.getLineNumber();
        String methodName = callerStack.getMethodName();
    }

    public static String getResourceName(int id, Context ctx) {
        String result;
        try {
            // View.NO_ID gives UNKNOWN, and a failed lookup gives a question mark followed by the
            // id, e.g. "?42".
            if (id != View.NO_ID) {
                result = ctx.getResources().getResourceEntryName(id);
            } else {
                result = "UNKNOWN";
            }
        } catch (Exception e) {
            result = "?" + id;
        }
        return result;
    }

    public static String getViewResourceName(View v) {
        String result;
        // Any failure here, including a null view, yields UNKNOWN.
        try {
            result = v.getContext().getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            result = "UNKNOWN";
        }
        return result;
    }

}
