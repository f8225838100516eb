/*
 * Opens the local SQLite database smartreview.db at schema version 1 and creates its two tables
 * when the database is first created. It notifies an optional callback each time a writable
 * connection is opened.
 */
package talnolor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class SmartReviewDbHelper extends SQLiteOpenHelper {

    public final ReviewPromptCallback callback;

    public SmartReviewDbHelper(Context context, ReviewPromptCallback callback) {
        super(context, "smartreview.db", null, 1);
        this.callback = callback;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(
                "CREATE TABLE triggerevents (_id INTEGER PRIMARY KEY,timestamp INTEGER,eventtype INTEGER,appversion INTEGER )");
        database.execSQL("CREATE TABLE FeedbackPromptLog (timestamp INTEGER PRIMARY KEY,appversion INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);
        // Read-only opens and a null callback skip the notification; super.onOpen runs first so
        // the base setup is finished before the callback fires.
        if (!database.isReadOnly()) {
            ReviewPromptCallback reviewPromptCallback = this.callback;
            if (reviewPromptCallback != null) {
                reviewPromptCallback.onDatabaseOpened();
            }
        }
    }
}
