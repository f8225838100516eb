/*
 * Runs a Room query on the session's database and turns each result row into a RegionPushAbo,
 * returned as a List. Each column index is looked up by name once, before any rows are read. Every
 * row is then read column by column. Nullable text and timestamp columns are checked with isNull
 * and mapped to typed values through AboStringConverter and ConnectionConverters. The cursor and
 * the query are released in a finally block whether or not the mapping succeeds.
 */
package talnolor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.database.Cursor;

import de.talnolor.data.RegionPushAbo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Raw Callable: call returns the List<RegionPushAbo> typed only as Object, so callers must cast
 * it.
 */
public final class RegionPushAboQuery implements Callable {
   public final JourneyDataSource session;
   public final RoomSQLiteQuery query;

   public RegionPushAboQuery(JourneyDataSource session, RoomSQLiteQuery query) {
      this.session = session;
      this.query = query;
   }

   @Override
   public final Object call() {
      RoomDatabase db = this.session.database;
      RoomSQLiteQuery query = this.query;
      Cursor cursor = DBUtil.query(db, query, false);

      List<RegionPushAbo> _result;
      try {
         // Indexes are looked up once here rather than on every row. Each one is valid for the
         // whole loop, because all rows share one cursor.
         int _cursorIndexOfRegionId = ColumnIndex.getColumnIndex(cursor, "regionId");
         int _cursorIndexOfId = ColumnIndex.getColumnIndex(cursor, "id");
         int _cursorIndexOfRegionName = ColumnIndex.getColumnIndex(cursor, "regionName");
         int _cursorIndexOfStatus = ColumnIndex.getColumnIndex(cursor, "status");
         int _cursorIndexOfSelectedWeekdays = ColumnIndex.getColumnIndex(cursor, "selectedWeekdays");
         int _cursorIndexOfPartDescription = ColumnIndex.getColumnIndex(cursor, "partDescription");
         int _cursorIndexOfMonitorFlags = ColumnIndex.getColumnIndex(cursor, "monitorFlags");
         int _cursorIndexOfEndDate = ColumnIndex.getColumnIndex(cursor, "endDate");
         int _cursorIndexOfSubscribedChannelIds = ColumnIndex.getColumnIndex(cursor, "subscribedChannelIds");
         int _cursorIndexOfNoSound = ColumnIndex.getColumnIndex(cursor, "noSound");
         int _cursorIndexOfPauseLimit = ColumnIndex.getColumnIndex(cursor, "pauseLimit");
         int _cursorIndexOfNotifyDepartureWithoutRTMin = ColumnIndex.getColumnIndex(cursor, "notifyDepartureWithoutRTMin");
         int _cursorIndexOfNotifyLeadTime = ColumnIndex.getColumnIndex(cursor, "notifyLeadTime");
         int _cursorIndexOfNotifyInitialDelay = ColumnIndex.getColumnIndex(cursor, "notifyInitialDelay");
         // Sizes the list to the cursor's row count, so adding the rows never grows it.
         _result = new ArrayList(cursor.getCount());

         while (cursor.moveToNext()) {
            int _tmpRegionId = cursor.getInt(_cursorIndexOfRegionId);
            // regionId is read with no null check and is the only constructor argument. Every
            // other field is filled in through setters.
            RegionPushAbo _item = new RegionPushAbo(_tmpRegionId);
            String _tmpId;
            // Checking isNull first keeps a SQL NULL as a Java null instead of reading it through
            // getString.
            if (cursor.isNull(_cursorIndexOfId)) {
               _tmpId = null;
            } else {
               _tmpId = cursor.getString(_cursorIndexOfId);
            }

            _item.setId(_tmpId);
            String _tmpRegionName;
            if (cursor.isNull(_cursorIndexOfRegionName)) {
               _tmpRegionName = null;
            } else {
               _tmpRegionName = cursor.getString(_cursorIndexOfRegionName);
            }

            _item.setRegionName(_tmpRegionName);
            String _tmpStatus;
            if (cursor.isNull(_cursorIndexOfStatus)) {
               _tmpStatus = null;
            } else {
               _tmpStatus = cursor.getString(_cursorIndexOfStatus);
            }

            // The stored status text, possibly null, goes to the converter; the status field gets
            // the converter's return value.
            _item.setStatus(AboStringConverter.statusFromString(_tmpStatus));
            String _tmpSelectedWeekdays;
            if (cursor.isNull(_cursorIndexOfSelectedWeekdays)) {
               _tmpSelectedWeekdays = null;
            } else {
               _tmpSelectedWeekdays = cursor.getString(_cursorIndexOfSelectedWeekdays);
            }

            _item.setSelectedWeekdays(AboStringConverter.weekdaysFromString(_tmpSelectedWeekdays));
            String _tmpPartDescription;
            if (cursor.isNull(_cursorIndexOfPartDescription)) {
               _tmpPartDescription = null;
            } else {
               _tmpPartDescription = cursor.getString(_cursorIndexOfPartDescription);
            }

            _item.setPartDescription(_tmpPartDescription);
            String _tmpMonitorFlags;
            if (cursor.isNull(_cursorIndexOfMonitorFlags)) {
               _tmpMonitorFlags = null;
            } else {
               _tmpMonitorFlags = cursor.getString(_cursorIndexOfMonitorFlags);
            }

            _item.setMonitorFlags(AboStringConverter.stringListFromString(_tmpMonitorFlags));
            Long _tmp;
            // endDate is stored as a long timestamp. A NULL becomes a null Long before conversion,
            // so it is never read as 0.
            if (cursor.isNull(_cursorIndexOfEndDate)) {
               _tmp = null;
            } else {
               _tmp = cursor.getLong(_cursorIndexOfEndDate);
            }

            _item.setEndDate(ConnectionConverters.myCalendarFromTimestamp(_tmp));
            String _tmpSubscribedChannelIds;
            if (cursor.isNull(_cursorIndexOfSubscribedChannelIds)) {
               _tmpSubscribedChannelIds = null;
            } else {
               _tmpSubscribedChannelIds = cursor.getString(_cursorIndexOfSubscribedChannelIds);
            }

            _item.setSubscribedChannelIds(AboStringConverter.stringListFromString(_tmpSubscribedChannelIds));
            // noSound is stored as an integer; any nonzero value means true, so 1 gives true and 0
            // gives false.
            int _tmp_1 = cursor.getInt(_cursorIndexOfNoSound);
            boolean _tmpNoSound = _tmp_1 != 0;
            _item.setNoSound(_tmpNoSound);
            Long _tmp_2;
            if (cursor.isNull(_cursorIndexOfPauseLimit)) {
               _tmp_2 = null;
            } else {
               _tmp_2 = cursor.getLong(_cursorIndexOfPauseLimit);
            }

            _item.setPauseLimit(ConnectionConverters.myCalendarFromTimestamp(_tmp_2));
            // The three notify columns are read as plain ints with no isNull check.
            int _tmp_3 = cursor.getInt(_cursorIndexOfNotifyDepartureWithoutRTMin);
            _item.setNotifyDepartureWithoutRTMin(_tmp_3);
            int _tmp_4 = cursor.getInt(_cursorIndexOfNotifyLeadTime);
            _item.setNotifyLeadTime(_tmp_4);
            int _tmp_5 = cursor.getInt(_cursorIndexOfNotifyInitialDelay);
            _item.setNotifyInitialDelay(_tmp_5);
            _result.add(_item);
         }
      } finally {
         // Closing the cursor and releasing the query here runs even if a converter throws; in
         // that case the exception propagates and nothing is returned.
         cursor.close();
         query.release();
      }

      return _result;
   }
}
