package talnolor;

import android.content.ContentValues;
import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

/** The app-rating prompt's state: once the user has answered, the answer is logged in smartreview.db. */
public final class SmartReviewManager {

    private static SmartReviewManager instance;

    private final Context context;

    private SmartReviewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmartReviewManager getInstance(Context context) {
        if (instance == null) {
            instance = new SmartReviewManager(context);
        }
        return instance;
    }

    /** The prompt is done for this app version: logs it in FeedbackPromptLog. */
    public void finish() {
        SmartReviewDbHelper helper = new SmartReviewDbHelper(context, null);
        try {
            ContentValues values = new ContentValues();
            values.put("timestamp", System.currentTimeMillis());
            values.put("appversion", appVersionCode());
            helper.getWritableDatabase().insertWithOnConflict("FeedbackPromptLog", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            helper.close();
        }
    }

    /** Whether the prompt is still to be shown: it has not been answered for this app version. */
    public boolean shouldAskAgain() {
        SmartReviewDbHelper helper = new SmartReviewDbHelper(context, null);
        try (android.database.Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM FeedbackPromptLog WHERE appversion = ?", new String[]{String.valueOf(appVersionCode())})) {
            return !cursor.moveToFirst();
        } finally {
            helper.close();
        }
    }

    private long appVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Opens a mail to the app's feedback address. */
    public static void openFeedback(Context context) {
        AppUtils.sendMessage(context, context.getString(R.string.haf_feedback_mail),
                context.getString(R.string.haf_app_name) + " " + AppUtils.getAppVersionName(true) + "\n\n");
    }
}
