/*
 * Loads push subscriptions and their push events from Room inside one transaction. call runs the
 * stored query and walks the cursor once, adding each distinct id as a map key with an empty list.
 * It hands that map to fetchPushEvents, then rewinds the cursor and builds one JourneyPushAbo per
 * row, paired with the list stored under its id. The result is an ArrayList of JourneyPushAboEntry
 * in cursor order.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.ArrayMap;
import android.database.Cursor;

import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class JourneyPushAboCallable implements Callable {
    public final JourneyDataSource database;
    public final RoomSQLiteQuery query;

    public JourneyPushAboCallable(JourneyDataSource dataSource, RoomSQLiteQuery query) {
        this.database = dataSource;
        this.query = query;
    }

    @Override
    public Object call() throws Exception {
        RoomDatabase db = this.database.db;
        // The transaction covers both cursor passes and the event fetch. It is marked successful
        // only after every row is built, so any exception ends it without
        // setTransactionSuccessful.
        db.beginTransaction();
        try {
            RoomDatabase database = db;
            Cursor _cursor = DBUtil.query(database, this.query, true);
            try {
                // Column positions are looked up by name once, before iterating, and reused for
                // every row in both passes.
                int columnIndex = ColumnIndex.getIndex(_cursor, "journey");
                int columnIndex2 = ColumnIndex.getIndex(_cursor, "id");
                int columnIndex3 = ColumnIndex.getIndex(_cursor, "journeyDepartureLocation");
                int columnIndex4 = ColumnIndex.getIndex(_cursor, "journeyArrivalLocation");
                int columnIndex5 = ColumnIndex.getIndex(_cursor, "journeyDepartureTime");
                int columnIndex6 = ColumnIndex.getIndex(_cursor, "journeyArrivalTime");
                int columnIndex7 = ColumnIndex.getIndex(_cursor, "status");
                int columnIndex8 = ColumnIndex.getIndex(_cursor, "selectedWeekdays");
                int columnIndex9 = ColumnIndex.getIndex(_cursor, "partDescription");
                int columnIndex10 = ColumnIndex.getIndex(_cursor, "monitorFlags");
                int columnIndex11 = ColumnIndex.getIndex(_cursor, "endDate");
                int columnIndex12 = ColumnIndex.getIndex(_cursor, "subscribedChannelIds");
                int columnIndex13 = ColumnIndex.getIndex(_cursor, "noSound");
                int columnIndex14 = ColumnIndex.getIndex(_cursor, "pauseLimit");
                int columnIndex15 = ColumnIndex.getIndex(_cursor, "notifyDepartureWithoutRTMin");
                int columnIndex16 = ColumnIndex.getIndex(_cursor, "notifyLeadTime");
                int columnIndex17 = ColumnIndex.getIndex(_cursor, "notifyInitialDelay");
                // Keys are subscription ids, and a repeated id keeps its first list. Rows with ids
                // a, a and b give two keys, and both a rows later share one list.
                ArrayMap arrayMap = new ArrayMap();
                while (_cursor.moveToNext()) {
                    String string = _cursor.getString(columnIndex2);
                    if (((ArrayList) arrayMap.getOrDefault(string, null)) == null) {
                        arrayMap.put(string, new ArrayList());
                    }
                }
                // Position -1 places the cursor before the first row, so the next moveToNext
                // starts the second pass again at row zero.
                _cursor.moveToPosition(-1);
                // The map must hold every id before this call and is read only after it, because
                // the lists looked up below come from it.
                this.database.fetchPushEvents(arrayMap);
                // Presized to the row count, since exactly one entry is added per row.
                ArrayList arrayList = new ArrayList(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    String str = null;
                    // Each nullable column becomes a Java null before conversion. For the
                    // timestamp columns, this keeps a missing value from being read as a number.
                    Journey myJourney = ConnectionConverters.journeyFromString(_cursor.isNull(columnIndex) ? null : _cursor.getString(columnIndex));
                    JourneyPushAbo pushAbo = new JourneyPushAbo(myJourney);
                    pushAbo.setId(_cursor.isNull(columnIndex2) ? null : _cursor.getString(columnIndex2));
                    pushAbo.setJourneyDepartureLocation(ConnectionConverters.locationFromString(_cursor.isNull(columnIndex3) ? null : _cursor.getString(columnIndex3)));
                    pushAbo.setJourneyArrivalLocation(ConnectionConverters.locationFromString(_cursor.isNull(columnIndex4) ? null : _cursor.getString(columnIndex4)));
                    pushAbo.setJourneyDepartureTime(ConnectionConverters.myCalendarFromTimestamp(_cursor.isNull(columnIndex5) ? null : Long.valueOf(_cursor.getLong(columnIndex5))));
                    pushAbo.setJourneyArrivalTime(ConnectionConverters.myCalendarFromTimestamp(_cursor.isNull(columnIndex6) ? null : Long.valueOf(_cursor.getLong(columnIndex6))));
                    pushAbo.setStatus(AboStringConverter.statusFromString(_cursor.isNull(columnIndex7) ? null : _cursor.getString(columnIndex7)));
                    pushAbo.setSelectedWeekdays(AboStringConverter.weekdaysFromString(_cursor.isNull(columnIndex8) ? null : _cursor.getString(columnIndex8)));
                    pushAbo.setPartDescription(_cursor.isNull(columnIndex9) ? null : _cursor.getString(columnIndex9));
                    pushAbo.setMonitorFlags(AboStringConverter.stringListFromString(_cursor.isNull(columnIndex10) ? null : _cursor.getString(columnIndex10)));
                    pushAbo.setEndDate(ConnectionConverters.myCalendarFromTimestamp(_cursor.isNull(columnIndex11) ? null : Long.valueOf(_cursor.getLong(columnIndex11))));
                    if (!_cursor.isNull(columnIndex12)) {
                        str = _cursor.getString(columnIndex12);
                    }
                    pushAbo.setSubscribedChannelIds(AboStringConverter.stringListFromString(str));
                    // noSound is stored as an integer, and any non-zero value means true.
                    pushAbo.setNoSound(_cursor.getInt(columnIndex13) != 0);
                    pushAbo.setPauseLimit(ConnectionConverters.myCalendarFromTimestamp(_cursor.isNull(columnIndex14) ? null : Long.valueOf(_cursor.getLong(columnIndex14))));
                    // These three integer columns are read without a null check.
                    pushAbo.setNotifyDepartureWithoutRTMin(_cursor.getInt(columnIndex15));
                    pushAbo.setNotifyLeadTime(_cursor.getInt(columnIndex16));
                    pushAbo.setNotifyInitialDelay(_cursor.getInt(columnIndex17));
                    // Falls back to an empty list, so every entry gets a non-null event list even
                    // if the map has no list for the id.
                    ArrayList<PushEvent> pushEvents = (ArrayList) arrayMap.getOrDefault(_cursor.getString(columnIndex2), null);
                    if (pushEvents == null) {
                        pushEvents = new ArrayList<>();
                    }
                    arrayList.add(new JourneyPushAboEntry(pushAbo, pushEvents));
                }
                db.setTransactionSuccessful();
                return arrayList;
            } finally {
                // This inner finally closes the cursor before the outer endTransaction runs,
                // whether or not a row failed.
                _cursor.close();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Releases the query only when this object is finalized, not at the end of call.
     */
    @Override
    public void finalize() {
        this.query.release();
    }
}
