/*
 * Stores push abos and their messages in a Room database through plain SQL on the writable
 * database. insertAbo picks one table per abo subtype and writes the shared columns from
 * commonValues plus that subtype's own columns; deleteAbo removes the id from every abo table and
 * drops its messages. insertAbo, deleteAbo and markEventsRead end with refreshVersionsAsync, so
 * Room's invalidation tracker learns of the change. The get methods hand a prepared
 * RoomSQLiteQuery to a loader callable, and fetchPushEvents fills a map from abo id to that abo's
 * messages.
 */
package talnolor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.PushAbo;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;

/**
 * The DAO of the push abo database (what Room's annotation processor would write): writes the abos
 * and their messages, and reads them through the query callables.
 */
public class JourneyDataSource {
    /**
     * Both fields hold the same database; the loader callables are given this object.
     */
    public final RoomDatabase database;
    public final RoomDatabase db;

    public JourneyDataSource(RoomDatabase database) {
        this.database = database;
        this.db = database;
    }

    /**
     * Fetched anew through the open helper on each write rather than kept in a field.
     */
    private SupportSQLiteDatabase writable() {
        return database.getOpenHelper().getWritableDatabase();
    }

    /**
     * Columns that all four abo tables share. Booleans become 1 or 0, calendars become timestamps,
     * and lists and enums become strings through AboStringConverter; insertAbo adds the columns of
     * each subtype.
     */
    private static ContentValues commonValues(PushAbo abo) {
        ContentValues values = new ContentValues();
        values.put("id", abo.getId());
        values.put("status", AboStringConverter.statusToString(abo.getStatus()));
        values.put("selectedWeekdays", AboStringConverter.weekdaysToString(abo.getSelectedWeekdays()));
        values.put("partDescription", abo.getPartDescription());
        values.put("monitorFlags", AboStringConverter.stringListToString(abo.getMonitorFlags()));
        values.put("endDate", CalendarTimestamps.myCalendarToTimestamp(abo.getEndDate()));
        values.put("subscribedChannelIds", AboStringConverter.stringListToString(abo.getSubscribedChannelIds()));
        values.put("noSound", abo.getNoSound() ? 1 : 0);
        values.put("pauseLimit", CalendarTimestamps.myCalendarToTimestamp(abo.getPauseLimit()));
        values.put("notifyDepartureWithoutRTMin", abo.getNotifyDepartureWithoutRTMin());
        values.put("notifyLeadTime", abo.getNotifyLeadTime());
        values.put("notifyInitialDelay", abo.getNotifyInitialDelay());
        return values;
    }

    /** Stores the abo, replacing a stored abo of the same id. */
    public void insertAbo(PushAbo abo) {
        ContentValues values = commonValues(abo);
        String table;
        // The checks run in this order, and anything that is not one of the first three subtypes
        // is cast to JourneyPushAbo. A PushAbo of any other subtype therefore throws
        // ClassCastException before anything is written.
        if (abo instanceof ConnectionPushAbo) {
            ConnectionPushAbo con = (ConnectionPushAbo) abo;
            table = "ConnectionPushAbo";
            values.put("connection", CalendarTimestamps.connectionToString(con.getConnection()));
            values.put("reqParams", CalendarTimestamps.connectionRequestParamsToString(con.getReqParams()));
            values.put("checksum", con.getChecksum());
            values.put("checksumAnyDay", con.getChecksumAnyDay());
            values.put("isNavigationAbo", con.isNavigationAbo() ? 1 : 0);
        } else if (abo instanceof IntervalPushAbo) {
            table = "IntervalPushAbo";
            values.put("reqParams", CalendarTimestamps.connectionRequestParamsToString(((IntervalPushAbo) abo).getReqParams()));
        } else if (abo instanceof RegionPushAbo) {
            table = "RegionPushAbo";
            values.put("regionId", ((RegionPushAbo) abo).getRegionId());
            values.put("regionName", ((RegionPushAbo) abo).getRegionName());
        } else {
            JourneyPushAbo jny = (JourneyPushAbo) abo;
            table = "JourneyPushAbo";
            values.put("journey", new CalendarTimestamps().journeyToString(jny.getJourney()));
            values.put("journeyDepartureLocation", CalendarTimestamps.locationToString(jny.getJourneyDepartureLocation()));
            values.put("journeyArrivalLocation", CalendarTimestamps.locationToString(jny.getJourneyArrivalLocation()));
            values.put("journeyDepartureTime", CalendarTimestamps.myCalendarToTimestamp(jny.getJourneyDepartureTime()));
            values.put("journeyArrivalTime", CalendarTimestamps.myCalendarToTimestamp(jny.getJourneyArrivalTime()));
        }
        // With CONFLICT_REPLACE, a row already stored under the same key in this table is replaced
        // instead of making the insert fail. refreshVersionsAsync then lets Room's observers of
        // these tables query again.
        writable().insert(table, SQLiteDatabase.CONFLICT_REPLACE, values);
        database.getInvalidationTracker().refreshVersionsAsync();
    }

    /** Deletes the abo of that id and its messages. */
    public void deleteAbo(String id) {
        // The abo's table is not known from its id, so the id is deleted from all four tables; a
        // table without that id simply deletes no rows.
        SupportSQLiteDatabase w = writable();
        String[] args = {id};
        w.delete("ConnectionPushAbo", "id = ?", args);
        w.delete("IntervalPushAbo", "id = ?", args);
        w.delete("JourneyPushAbo", "id = ?", args);
        w.delete("RegionPushAbo", "id = ?", args);
        w.delete("PushEvent", "aboId = ?", args);
        database.getInvalidationTracker().refreshVersionsAsync();
    }

    /**
     * Messages are stored with read as 1 or 0; a row clashing with a table constraint is replaced
     * instead of failing.
     */
    public void insertEvent(PushEvent event) {
        ContentValues values = new ContentValues();
        values.put("aboId", event.getAboId());
        values.put("time", event.getTime());
        values.put("title", event.getTitle());
        values.put("text", event.getText());
        values.put("read", event.isRead() ? 1 : 0);
        writable().insert("PushEvent", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    /** Marks the messages of that abo as read. */
    public void markEventsRead(String aboId) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // An abo without messages updates zero rows, which is not an error.
        writable().update("PushEvent", SQLiteDatabase.CONFLICT_NONE, values, "aboId = ?", new String[]{aboId});
        database.getInvalidationTracker().refreshVersionsAsync();
    }

    @SuppressWarnings("unchecked")
    public List<AboWithEvents> getConnectionAbos() throws Exception {
        // The 0 is the number of bind arguments; the loader runs the query and builds the
        // elements, and the cast to the list type is unchecked.
        return (List<AboWithEvents>) new ConnectionPushAboLoader(this, RoomSQLiteQuery.acquire("SELECT * FROM ConnectionPushAbo", 0)).call();
    }

    public PushAboWithEvents getConnectionAbo(String id) {
        // One bind argument, filled at position 1, since SQL bind positions count from one.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ConnectionPushAbo WHERE id = ?", 1);
        query.bindString(1, id);
        return new ConnectionPushAboLoader2(this, query).call();
    }

    @SuppressWarnings("unchecked")
    public List<AboWithEvents> getIntervalAbos() {
        return (List<AboWithEvents>) new AboQueryCallable(this, RoomSQLiteQuery.acquire("SELECT * FROM IntervalPushAbo", 0)).call();
    }

    @SuppressWarnings("unchecked")
    public List<AboWithEvents> getJourneyAbos() throws Exception {
        return (List<AboWithEvents>) new JourneyPushAboCallable(this, RoomSQLiteQuery.acquire("SELECT * FROM JourneyPushAbo", 0)).call();
    }

    @SuppressWarnings("unchecked")
    public List<RegionPushAbo> getRegionAbos() {
        return (List<RegionPushAbo>) new RegionPushAboQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM RegionPushAbo", 0)).call();
    }

    /** Fills the map (abo id to its list) with the stored messages of those abos, oldest first. */
    public void fetchPushEvents(ArrayMap<String, ArrayList<PushEvent>> map) {
        // An empty map needs no query, and the method returns without touching the database.
        if (map.isEmpty()) {
            return;
        }
        StringBuilder sql = new StringBuilder("SELECT aboId, time, title, text, read FROM PushEvent WHERE aboId IN (");
        // One placeholder per map key: with 3 keys the SQL reads "IN (?,?,?)", and the loop below
        // binds keyAt(0) to keyAt(2) at positions 1 to 3.
        for (int i = 0; i < map.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        sql.append(") ORDER BY time");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), map.size());
        for (int i = 0; i < map.size(); i++) {
            query.bindString(i + 1, map.keyAt(i));
        }
        // Column indices follow the SELECT order: aboId, time, title, text, read. Rows come
        // ordered by time and are appended in that order, so each list gains its messages oldest
        // first after whatever it already held. The finally block releases the query to Room's
        // pool even when reading throws.
        try (Cursor cursor = DBUtil.query(database, query, false)) {
            while (cursor.moveToNext()) {
                ArrayList<PushEvent> list = map.get(cursor.getString(0));
                if (list != null) {
                    list.add(new PushEvent(cursor.getString(0), cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getInt(4) != 0));
                }
            }
        } finally {
            query.release();
        }
    }

    /**
     * Delegates to fetchPushEvents.
     */
    public void loadPushEvents(ArrayMap<String, ArrayList<PushEvent>> map) {
        fetchPushEvents(map);
    }

    /**
     * Same as loadPushEvents: delegates to fetchPushEvents.
     */
    public void __fetchRelationshipEventAspectDbModelAsdeTalnolorDataPushEvent(ArrayMap<String, ArrayList<PushEvent>> map) {
        fetchPushEvents(map);
    }
}
