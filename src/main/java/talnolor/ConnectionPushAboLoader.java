/*
 * Runs a Room query for push subscriptions inside a transaction and turns the rows into a list of
 * AboWithEvents, each pairing a ConnectionPushAbo with its PushEvent list. The first pass over the
 * cursor collects every row id as a map key with an empty list. The repository's relationship
 * fetch then fills those lists in place. The cursor is rewound, and a second pass builds each
 * subscription from its columns through the converter classes and attaches the list for its id.
 * The query object is released in finalize, not at the end of call.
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
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The raw Callable means call returns Object; the value is always a List of AboWithEvents.
 */
public final class ConnectionPushAboLoader implements Callable {

    /**
     * Supplies both the database and the relationship fetch that loads events for the collected
     * ids.
     */
    public final JourneyDataSource repository;
    /**
     * The prepared query run by call; it is released only in finalize.
     */
    public final RoomSQLiteQuery query;

    public ConnectionPushAboLoader(JourneyDataSource repository, RoomSQLiteQuery query) {
        this.repository = repository;
        this.query = query;
    }

    @Override
    public Object call() {
        RoomDatabase __db = repository.database;
        // The main query and the event fetch both run in this one transaction, so they read the
        // same database state. If any step throws, setTransactionSuccessful is skipped and
        // endTransaction ends the transaction without marking it successful.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, query, true);
            try {
                // Column indexes are resolved once by name and reused for every row in both
                // passes.
                final int _cursorIndexOfConnection = CursorUtil.getColumnIndex(_cursor, "connection");
                final int _cursorIndexOfReqParams = CursorUtil.getColumnIndex(_cursor, "reqParams");
                final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
                final int _cursorIndexOfChecksum = CursorUtil.getColumnIndex(_cursor, "checksum");
                final int _cursorIndexOfChecksumAnyDay = CursorUtil.getColumnIndex(_cursor, "checksumAnyDay");
                final int _cursorIndexOfIsNavigationAbo = CursorUtil.getColumnIndex(_cursor, "isNavigationAbo");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
                final int _cursorIndexOfSelectedWeekdays = CursorUtil.getColumnIndex(_cursor, "selectedWeekdays");
                final int _cursorIndexOfPartDescription = CursorUtil.getColumnIndex(_cursor, "partDescription");
                final int _cursorIndexOfMonitorFlags = CursorUtil.getColumnIndex(_cursor, "monitorFlags");
                final int _cursorIndexOfEndDate = CursorUtil.getColumnIndex(_cursor, "endDate");
                final int _cursorIndexOfSubscribedChannelIds = CursorUtil.getColumnIndex(_cursor, "subscribedChannelIds");
                final int _cursorIndexOfNoSound = CursorUtil.getColumnIndex(_cursor, "noSound");
                final int _cursorIndexOfPauseLimit = CursorUtil.getColumnIndex(_cursor, "pauseLimit");
                final int _cursorIndexOfNotifyDepartureWithoutRTMin = CursorUtil.getColumnIndex(_cursor, "notifyDepartureWithoutRTMin");
                final int _cursorIndexOfNotifyLeadTime = CursorUtil.getColumnIndex(_cursor, "notifyLeadTime");
                final int _cursorIndexOfNotifyInitialDelay = CursorUtil.getColumnIndex(_cursor, "notifyInitialDelay");
                /* loop query resultsets and store event id's in map */
                final ArrayMap<String, ArrayList<PushEvent>> _collectionEvents = new ArrayMap<String, ArrayList<PushEvent>>();
                // In the first pass, rows sharing an id share one list. For example, ids "a", "b",
                // "a" give the map {a: [], b: []}.
                while (_cursor.moveToNext()) {
                    final String _tmpKey;
                    _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<PushEvent> _collection = _collectionEvents.getOrDefault(_tmpKey, null);
                    if (_collection == null) {
                        /* prepare value object since previously no data for the current key exists */
                        _collection = new ArrayList<PushEvent>();
                        _collectionEvents.put(_tmpKey, _collection);
                    }
                }
                // Moves back before the first row so the second loop's moveToNext starts again at
                // row 0.
                _cursor.moveToPosition(-1);
                // Must run after every key is collected and before items are built, because the
                // items hold the same list objects this call fills.
                repository.__fetchRelationshipEventAspectDbModelAsdeTalnolorDataPushEvent(_collectionEvents);
                // Sized to the row count, since each row adds exactly one item.
                final List<AboWithEvents> _result = new ArrayList<AboWithEvents>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final AboWithEvents _item;
                    final ConnectionPushAbo _tmpAbo;
                    final Connection2 _tmpConnection;
                    final String _tmp;
                    // A SQL NULL becomes a null string, and the converter decides what a null
                    // connection becomes.
                    if (_cursor.isNull(_cursorIndexOfConnection)) {
                        _tmp = null;
                    } else {
                        _tmp = _cursor.getString(_cursorIndexOfConnection);
                    }
                    _tmpConnection = ConnectionConverters.connectionFromString(_tmp);
                    final ConnectionRequest _tmpParams;
                    final String _tmp_1;
                    if (_cursor.isNull(_cursorIndexOfReqParams)) {
                        _tmp_1 = null;
                    } else {
                        _tmp_1 = _cursor.getString(_cursorIndexOfReqParams);
                    }
                    _tmpParams = ConnectionConverters.connectionRequestParamsFromString(_tmp_1);
                    // Connection and request parameters go into the constructor; every other
                    // column is applied through setters afterwards.
                    _tmpAbo = new ConnectionPushAbo(_tmpConnection, _tmpParams);
                    final String _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getString(_cursorIndexOfId);
                    }
                    _tmpAbo.setId(_tmpId);
                    final String _tmpChecksum;
                    if (_cursor.isNull(_cursorIndexOfChecksum)) {
                        _tmpChecksum = null;
                    } else {
                        _tmpChecksum = _cursor.getString(_cursorIndexOfChecksum);
                    }
                    _tmpAbo.setChecksum(_tmpChecksum);
                    final String _tmpChecksumAnyDay;
                    if (_cursor.isNull(_cursorIndexOfChecksumAnyDay)) {
                        _tmpChecksumAnyDay = null;
                    } else {
                        _tmpChecksumAnyDay = _cursor.getString(_cursorIndexOfChecksumAnyDay);
                    }
                    _tmpAbo.setChecksumAnyDay(_tmpChecksumAnyDay);
                    final boolean _tmpIsNavigationAbo;
                    final int _tmp_2;
                    // The flag is stored as an integer, and any nonzero value counts as true, so
                    // both 1 and 2 give true.
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsNavigationAbo);
                    _tmpIsNavigationAbo = _tmp_2 != 0;
                    _tmpAbo.setNavigationAbo(_tmpIsNavigationAbo);
                    final String _tmp_3;
                    if (_cursor.isNull(_cursorIndexOfStatus)) {
                        _tmp_3 = null;
                    } else {
                        _tmp_3 = _cursor.getString(_cursorIndexOfStatus);
                    }
                    _tmpAbo.setStatus(AboStringConverter.statusFromString(_tmp_3));
                    final String _tmp_4;
                    if (_cursor.isNull(_cursorIndexOfSelectedWeekdays)) {
                        _tmp_4 = null;
                    } else {
                        _tmp_4 = _cursor.getString(_cursorIndexOfSelectedWeekdays);
                    }
                    _tmpAbo.setSelectedWeekdays(AboStringConverter.weekdaysFromString(_tmp_4));
                    final String _tmpPartDescription;
                    if (_cursor.isNull(_cursorIndexOfPartDescription)) {
                        _tmpPartDescription = null;
                    } else {
                        _tmpPartDescription = _cursor.getString(_cursorIndexOfPartDescription);
                    }
                    _tmpAbo.setPartDescription(_tmpPartDescription);
                    final String _tmp_5;
                    if (_cursor.isNull(_cursorIndexOfMonitorFlags)) {
                        _tmp_5 = null;
                    } else {
                        _tmp_5 = _cursor.getString(_cursorIndexOfMonitorFlags);
                    }
                    _tmpAbo.setMonitorFlags(AboStringConverter.stringListFromString(_tmp_5));
                    // The end date is a timestamp column; null is passed through so the converter
                    // decides the empty case.
                    final Long _tmp_6;
                    if (_cursor.isNull(_cursorIndexOfEndDate)) {
                        _tmp_6 = null;
                    } else {
                        _tmp_6 = _cursor.getLong(_cursorIndexOfEndDate);
                    }
                    _tmpAbo.setEndDate(ConnectionConverters.myCalendarFromTimestamp(_tmp_6));
                    final String _tmp_7;
                    if (_cursor.isNull(_cursorIndexOfSubscribedChannelIds)) {
                        _tmp_7 = null;
                    } else {
                        _tmp_7 = _cursor.getString(_cursorIndexOfSubscribedChannelIds);
                    }
                    _tmpAbo.setSubscribedChannelIds(AboStringConverter.stringListFromString(_tmp_7));
                    final boolean _tmpNoSound;
                    final int _tmp_8;
                    _tmp_8 = _cursor.getInt(_cursorIndexOfNoSound);
                    _tmpNoSound = _tmp_8 != 0;
                    _tmpAbo.setNoSound(_tmpNoSound);
                    final Long _tmp_9;
                    if (_cursor.isNull(_cursorIndexOfPauseLimit)) {
                        _tmp_9 = null;
                    } else {
                        _tmp_9 = _cursor.getLong(_cursorIndexOfPauseLimit);
                    }
                    _tmpAbo.setPauseLimit(ConnectionConverters.myCalendarFromTimestamp(_tmp_9));
                    final int _tmpNotifyDepartureWithoutRTMin;
                    // The three notification timings are plain int columns and are read without a
                    // null check.
                    _tmpNotifyDepartureWithoutRTMin = _cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin);
                    _tmpAbo.setNotifyDepartureWithoutRTMin(_tmpNotifyDepartureWithoutRTMin);
                    final int _tmpNotifyLeadTime;
                    _tmpNotifyLeadTime = _cursor.getInt(_cursorIndexOfNotifyLeadTime);
                    _tmpAbo.setNotifyLeadTime(_tmpNotifyLeadTime);
                    final int _tmpNotifyInitialDelay;
                    _tmpNotifyInitialDelay = _cursor.getInt(_cursorIndexOfNotifyInitialDelay);
                    _tmpAbo.setNotifyInitialDelay(_tmpNotifyInitialDelay);
                    final ArrayList<PushEvent> _tmpEventsCollection;
                    final String _tmpKey_1;
                    // Reads the id again so the lookup matches the key stored for this row in the
                    // first pass.
                    _tmpKey_1 = _cursor.getString(_cursorIndexOfId);
                    _tmpEventsCollection = _collectionEvents.getOrDefault(_tmpKey_1, null);
                    // An id with no map entry gets a fresh empty list, so this branch never hands
                    // null to AboWithEvents.
                    if (_tmpEventsCollection == null) {
                        _item = new AboWithEvents(_tmpAbo, new ArrayList<PushEvent>());
                    } else {
                        // Rows with the same id get the same list instance, not a copy.
                        _item = new AboWithEvents(_tmpAbo, _tmpEventsCollection);
                    }
                    _result.add(_item);
                }
                // The transaction is marked successful only after every row has been built.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                // This inner finally runs before the outer one, so the cursor is closed before the
                // transaction ends.
                _cursor.close();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void finalize() {
        // Returns the query to Room when the garbage collector finalizes this loader; the timing
        // depends on the collector.
        query.release();
    }
}
