/*
 * Runs one Room query for connection push subscriptions and turns the first row into a
 * subscription with its push events. Inside a transaction, it first walks every row to collect
 * ids, rewinds, and has the data source load events into those ids' lists. It then maps the first
 * row's columns onto a ConnectionPushAbo. The cursor is closed before the transaction ends, and
 * the transaction is marked successful only if mapping finishes without throwing. The query
 * statement is released when the loader is finalized.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.ArrayMap;
import android.database.Cursor;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class ConnectionPushAboLoader2 implements Callable<PushAboWithEvents> {
    public final JourneyDataSource dataSource;
    public final RoomSQLiteQuery statement;

    public ConnectionPushAboLoader2(JourneyDataSource journeyDataSource, RoomSQLiteQuery dbHandle) {
        this.dataSource = journeyDataSource;
        this.statement = dbHandle;
    }

    @Override
    public final PushAboWithEvents call() {
        JourneyDataSource journeyDataSource = this.dataSource;
        RoomDatabase database = journeyDataSource.db;
        // Begin, setTransactionSuccessful and endTransaction bracket both the event load and the
        // row read, so both see the same database state; an exception skips
        // setTransactionSuccessful, and the outer finally ends the transaction without committing
        // it.
        database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(database, this.statement, true);
            try {
                // Column positions are looked up once by name before any row is read, so these
                // names must match the columns the query selects.
                int connectionIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "connection");
                int reqParamsIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "reqParams");
                int idIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "id");
                int checksumIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "checksum");
                int checksumAnyDayIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "checksumAnyDay");
                int navigationAboIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "isNavigationAbo");
                int statusIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "status");
                int selectedWeekdaysIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "selectedWeekdays");
                int partDescriptionIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "partDescription");
                int monitorFlagsIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "monitorFlags");
                int endDateIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "endDate");
                int subscribedChannelIdsIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
                int noSoundIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "noSound");
                int pauseLimitIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "pauseLimit");
                int notifyWithoutRtIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
                int notifyLeadTimeIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "notifyLeadTime");
                int notifyInitialDelayIndex = ColumnIndex.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
                // Maps each subscription id to an event list; only the first occurrence of an id
                // creates a list, so duplicate rows share one.
                ArrayMap<String, ArrayList<PushEvent>> arrayMap = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    String string = cursor.getString(idIndex);
                    if (arrayMap.getOrDefault(string, null) == null) {
                        arrayMap.put(string, new ArrayList<>());
                    }
                }
                // The id pass leaves the cursor after the last row, so it is rewound before
                // moveToFirst reads again.
                cursor.moveToPosition(-1);
                // Runs only after every id has a list, since the data source is handed this map
                // keyed by those ids.
                journeyDataSource.loadPushEvents(arrayMap);
                PushAboWithEvents result;
                // Only the first row becomes the result even when several are returned; an empty
                // cursor makes the result null.
                if (cursor.moveToFirst()) {
                    // Each nullable text column is read as null when it holds SQL NULL and as a
                    // string otherwise, then passed to its converter.
                    Connection2 connectionFromString = ConnectionConverters.connectionFromString(cursor.isNull(connectionIndex) ? null : cursor.getString(connectionIndex));
                    ConnectionRequest connectionRequestParamsFromString = ConnectionConverters.connectionRequestParamsFromString(cursor.isNull(reqParamsIndex) ? null : cursor.getString(reqParamsIndex));
                    ConnectionPushAbo connectionPushAbo = new ConnectionPushAbo(connectionFromString, connectionRequestParamsFromString);
                    connectionPushAbo.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                    connectionPushAbo.setChecksum(cursor.isNull(checksumIndex) ? null : cursor.getString(checksumIndex));
                    connectionPushAbo.setChecksumAnyDay(cursor.isNull(checksumAnyDayIndex) ? null : cursor.getString(checksumAnyDayIndex));
                    // Boolean flags are stored as integers, and any non-zero value counts as true.
                    connectionPushAbo.setNavigationAbo(cursor.getInt(navigationAboIndex) != 0);
                    connectionPushAbo.setStatus(AboStringConverter.statusFromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                    connectionPushAbo.setSelectedWeekdays(AboStringConverter.weekdaysFromString(cursor.isNull(selectedWeekdaysIndex) ? null : cursor.getString(selectedWeekdaysIndex)));
                    connectionPushAbo.setPartDescription(cursor.isNull(partDescriptionIndex) ? null : cursor.getString(partDescriptionIndex));
                    connectionPushAbo.setMonitorFlags(AboStringConverter.stringListFromString(cursor.isNull(monitorFlagsIndex) ? null : cursor.getString(monitorFlagsIndex)));
                    // The timestamp is boxed so that a NULL column reaches the converter as null
                    // rather than as 0.
                    connectionPushAbo.setEndDate(ConnectionConverters.myCalendarFromTimestamp(cursor.isNull(endDateIndex) ? null : Long.valueOf(cursor.getLong(endDateIndex))));
                    connectionPushAbo.setSubscribedChannelIds(AboStringConverter.stringListFromString(cursor.isNull(subscribedChannelIdsIndex) ? null : cursor.getString(subscribedChannelIdsIndex)));
                    connectionPushAbo.setNoSound(cursor.getInt(noSoundIndex) != 0);
                    connectionPushAbo.setPauseLimit(ConnectionConverters.myCalendarFromTimestamp(cursor.isNull(pauseLimitIndex) ? null : Long.valueOf(cursor.getLong(pauseLimitIndex))));
                    connectionPushAbo.setNotifyDepartureWithoutRTMin(cursor.getInt(notifyWithoutRtIndex));
                    connectionPushAbo.setNotifyLeadTime(cursor.getInt(notifyLeadTimeIndex));
                    connectionPushAbo.setNotifyInitialDelay(cursor.getInt(notifyInitialDelayIndex));
                    // Events are looked up by this row's id, and when none are mapped the
                    // subscription gets a new empty list rather than null.
                    ArrayList<PushEvent> arrayList = arrayMap.getOrDefault(cursor.getString(idIndex), null);
                    if (arrayList == null) {
                        arrayList = new ArrayList<>();
                    }
                    result = new PushAboWithEvents(connectionPushAbo, arrayList);
                } else {
                    result = null;
                }
                database.setTransactionSuccessful();
                return result;
            } finally {
                cursor.close();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // The statement is released only at finalization, so it stays usable for every call()
        // until the loader is collected.
        this.statement.release();
    }
}
