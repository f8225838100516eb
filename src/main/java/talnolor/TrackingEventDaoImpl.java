/*
 * Room data access for tracking events: single-event inserts and a read of all events. Inserts go
 * through TrackingEventInsertAdapter inside their own transaction. Reads map each cursor row to a
 * TrackingEvent, turning null columns into null fields and converting the stored timestamp through
 * CalendarTimestamps.
 */
package talnolor;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.MyCalendar;
import de.talnolor.data.tracking.TrackingEvent;

import java.util.ArrayList;

public final class TrackingEventDaoImpl implements TrackingEventDao {
    public final RoomDatabase database;
    public final TrackingEventInsertAdapter insertAdapter;

    public TrackingEventDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new TrackingEventInsertAdapter(__db);
    }

    @Override
    public void insertEvent(final TrackingEvent event) {
        // The insert runs in a transaction that is marked successful only after insert returns; if
        // it throws, endTransaction rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(event);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ArrayList<TrackingEvent> getAllEvents() {
        // Newest events come first; the query has no bind arguments, hence the count of 0.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tracking_event ORDER BY timestamp DESC", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false);
        try {
            // Column positions are looked up by name once, before the loop, and an absent column
            // throws.
            int _cursorIndexOfTrackingKey = CursorUtil.getColumnIndexOrThrow(_cursor, "trackingKey");
            int _cursorIndexOfParameter = CursorUtil.getColumnIndexOrThrow(_cursor, "parameter");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            ArrayList<TrackingEvent> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpTrackingKey = _cursor.isNull(_cursorIndexOfTrackingKey) ? null : _cursor.getString(_cursorIndexOfTrackingKey);
                String _tmpParameter = _cursor.isNull(_cursorIndexOfParameter) ? null : _cursor.getString(_cursorIndexOfParameter);
                // A null timestamp column stays null when passed into the calendar conversion.
                Long _tmp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfTimestamp));
                MyCalendar _tmpTimestamp = CalendarTimestamps.myCalendarFromTimestamp(_tmp);
                TrackingEvent _item = new TrackingEvent(_tmpTrackingKey, _tmpParameter, _tmpTimestamp);
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
