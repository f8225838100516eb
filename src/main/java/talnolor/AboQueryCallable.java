/*
 * Loads interval push subscriptions together with their push events from a Room database and
 * returns them as a list of AboWithEvents. call runs inside one transaction. It first scans the
 * cursor to collect each distinct id as a key with an empty list, then rewinds and lets the data
 * source's fetchPushEvents fill that map. It then walks the rows again, building each
 * IntervalPushAbo from its columns and pairing it with its events. The query belongs to this
 * object and call does not release it.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.collection.ArrayMap;
import android.database.Cursor;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.PushEvent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class AboQueryCallable implements Callable {
    /**
     * Source of the database and of the push-event lookup used in call.
     */
    public final JourneyDataSource repository;
    public final RoomSQLiteQuery query;

    public AboQueryCallable(JourneyDataSource journeyDataSource, RoomSQLiteQuery dbHandle) {
        this.repository = journeyDataSource;
        this.query = dbHandle;
    }

    @Override
    public final void finalize() {
        // Returns the query to Room only when this object is garbage collected; call never
        // releases it.
        this.query.release();
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        JourneyDataSource dataSource = this.repository;
        RoomDatabase database = dataSource.database;
        // One transaction spans both the row query and fetchPushEvents, so the events are read
        // against the same database state as the subscriptions.
        database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(database, this.query, true);
            ArrayList arrayList;
            try {
                // Each lookup throws if the column is absent from the result, so a query missing
                // any of these columns fails before any row is read.
                int reqParamsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "reqParams");
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "status");
                int selectedWeekdaysIndex = CursorUtil.getColumnIndexOrThrow(cursor, "selectedWeekdays");
                int partDescriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "partDescription");
                int monitorFlagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "monitorFlags");
                int endDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endDate");
                int subscribedChannelIdsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "subscribedChannelIds");
                int noSoundIndex = CursorUtil.getColumnIndexOrThrow(cursor, "noSound");
                int pauseLimitIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pauseLimit");
                int notifyDepartureWithoutRTMinIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyDepartureWithoutRTMin");
                int notifyLeadTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyLeadTime");
                int notifyInitialDelayIndex = CursorUtil.getColumnIndexOrThrow(cursor, "notifyInitialDelay");
                // Collect the abo ids first so their push events can be loaded in one pass
                ArrayMap<String, ArrayList<PushEvent>> arrayMap = new ArrayMap<>();
                while (cursor.moveToNext()) {
                    String string = cursor.getString(idIndex);
                    // Repeated ids map to one shared list; only the first occurrence creates it.
                    if (arrayMap.getOrDefault(string, null) == null) {
                        arrayMap.put(string, new ArrayList<>());
                    }
                }
                // Rewind to before the first row so the second pass sees every row again.
                cursor.moveToPosition(-1);
                // The lists read in the second pass are the ones held in this map after this call.
                dataSource.fetchPushEvents(arrayMap);
                arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    ConnectionRequest connectionRequest = ConnectionConverters.connectionRequestParamsFromString(cursor.isNull(reqParamsIndex) ? null : cursor.getString(reqParamsIndex));
                    IntervalPushAbo intervalPushAbo = new IntervalPushAbo(connectionRequest);
                    intervalPushAbo.setId(cursor.isNull(idIndex) ? null : cursor.getString(idIndex));
                    intervalPushAbo.setStatus(AboStringConverter.statusFromString(cursor.isNull(statusIndex) ? null : cursor.getString(statusIndex)));
                    intervalPushAbo.setSelectedWeekdays(AboStringConverter.weekdaysFromString(cursor.isNull(selectedWeekdaysIndex) ? null : cursor.getString(selectedWeekdaysIndex)));
                    intervalPushAbo.setPartDescription(cursor.isNull(partDescriptionIndex) ? null : cursor.getString(partDescriptionIndex));
                    intervalPushAbo.setMonitorFlags(AboStringConverter.stringListFromString(cursor.isNull(monitorFlagsIndex) ? null : cursor.getString(monitorFlagsIndex)));
                    // A null column becomes a null Long, which is handed to the converter as is.
                    intervalPushAbo.setEndDate(ConnectionConverters.myCalendarFromTimestamp(cursor.isNull(endDateIndex) ? null : Long.valueOf(cursor.getLong(endDateIndex))));
                    intervalPushAbo.setSubscribedChannelIds(AboStringConverter.stringListFromString(cursor.isNull(subscribedChannelIdsIndex) ? null : cursor.getString(subscribedChannelIdsIndex)));
                    // Stored as an integer; any nonzero value means true.
                    intervalPushAbo.setNoSound(cursor.getInt(noSoundIndex) != 0);
                    intervalPushAbo.setPauseLimit(ConnectionConverters.myCalendarFromTimestamp(cursor.isNull(pauseLimitIndex) ? null : Long.valueOf(cursor.getLong(pauseLimitIndex))));
                    intervalPushAbo.setNotifyDepartureWithoutRTMin(cursor.getInt(notifyDepartureWithoutRTMinIndex));
                    intervalPushAbo.setNotifyLeadTime(cursor.getInt(notifyLeadTimeIndex));
                    intervalPushAbo.setNotifyInitialDelay(cursor.getInt(notifyInitialDelayIndex));
                    // An id with no entry in the map still gets an empty event list instead of
                    // null.
                    ArrayList<PushEvent> orDefault = arrayMap.getOrDefault(cursor.getString(idIndex), null);
                    if (orDefault == null) {
                        orDefault = new ArrayList<>();
                    }
                    arrayList.add(new AboWithEvents(intervalPushAbo, orDefault));
                }
                // Marked successful only after every row is built; if anything throws first,
                // endTransaction ends the transaction without this mark.
                database.setTransactionSuccessful();
            } catch (Throwable th) {
                // The cursor is closed here on failure before rethrowing, and just below on
                // success, so it is closed on both paths.
                cursor.close();
                throw th;
            }
            cursor.close();
            return arrayList;
        } finally {
            // Runs whether call returns or throws, ending the transaction begun above.
            database.endTransaction();
        }
    }
}
