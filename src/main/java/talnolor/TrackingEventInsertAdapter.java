/*
 * Writes one TrackingEvent row per insert by binding its four fields in column order: key,
 * parameter, timestamp and id. Null key, parameter or converted timestamp values are bound as SQL
 * NULL.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import de.talnolor.data.tracking.TrackingEvent;

public final class TrackingEventInsertAdapter extends EntityInsertionAdapter<TrackingEvent> {
    public TrackingEventInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL. A nonzero id is inserted as given, and OR REPLACE
        // lets it overwrite a conflicting row.
        return "INSERT OR REPLACE INTO `tracking_event` (`trackingKey`,`parameter`,`timestamp`,`id`) VALUES (?,?,?,nullif(?, 0))";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, TrackingEvent value) {
        if (value.getTrackingKey() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, value.getTrackingKey());
        }
        if (value.getParameter() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.getParameter());
        }
        // The calendar is turned into a Long first, so a null result is bound as NULL instead of
        // unboxed.
        Long _tmp = CalendarTimestamps.myCalendarToTimestamp(value.getTimestamp());
        if (_tmp == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, _tmp.longValue());
        }
        statement.bindLong(4, value.getId());
    }
}
