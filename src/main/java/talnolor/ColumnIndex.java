package talnolor;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Column lookups of the push abo queries, under the names they use; Room's {@link CursorUtil}.
 */
public final class ColumnIndex {
    private ColumnIndex() {
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    public static int getIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }

    public static int getColumnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndex(cursor, name);
    }
}
