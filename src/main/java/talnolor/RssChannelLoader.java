/*
 * Room callable that loads RSS channels together with their items. Inside one transaction it runs
 * the query and first collects each distinct channel id into a map of empty lists. It then asks
 * the DAO to fetch the related items for that map, and finally builds one RssChannelWithItems per
 * row from the same cursor.
 */
package talnolor;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import de.talnolor.data.rss.RssChannel;
import de.talnolor.data.rss.RssChannelWithItems;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class RssChannelLoader implements Callable {
    public final RssChannelDao repository;
    public final RoomSQLiteQuery query;

    public RssChannelLoader(RssChannelDao repository, RoomSQLiteQuery query) {
        this.repository = repository;
        this.query = query;
    }

    @Override
    public Object call() {
        RssDatabase database = repository.database;
        // The channel query and the item fetch run in one transaction so they read the same
        // database state.
        database.beginTransaction();
        try {
            Cursor cursor = DBUtil.query(database, query, true);
            try {
                // Column indices are resolved once, before any rows are read; a missing column
                // throws here.
                int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "link");
                int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "subscribable");
                int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "automaticDisplay");
                int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "publishDate");
                int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "listPosition");
                int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "pushId");
                int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "hasSubscribed");
                int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "image_url");
                int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "image_externalUrl");
                int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "image_data");
                KeyedMap arrayMap = new KeyedMap();
                // First pass: each distinct id gets one empty list, so a repeated id is added only
                // once.
                while (cursor.moveToNext()) {
                    String string = cursor.getString(columnIndexOrThrow);
                    if (((ArrayList) arrayMap.getOrDefault(string, null)) == null) {
                        arrayMap.put(string, new ArrayList());
                    }
                }
                // Rewinds to before the first row so that the second pass's moveToNext starts at
                // row 0.
                cursor.moveToPosition(-1);
                RssChannelDao dao = repository;
                // Hands the id-keyed map to the DAO; the second pass reads the lists from that
                // map.
                dao.fetchRelatedItems(arrayMap);
                ArrayList arrayList = new ArrayList(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Nullable text columns become null. The int flags become true when they are
                    // not 0. An image is created only if at least one of the three image columns
                    // is non-null, and its arguments are passed as data, url and external url.
                    RssChannel rssChannel = new RssChannel(cursor.isNull(columnIndexOrThrow) ? null : cursor.getString(columnIndexOrThrow), cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2), cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.getInt(columnIndexOrThrow5) != 0, cursor.getInt(columnIndexOrThrow6) != 0, cursor.isNull(columnIndexOrThrow7) ? null : cursor.getString(columnIndexOrThrow7), cursor.getLong(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9), (cursor.isNull(columnIndexOrThrow12) && cursor.isNull(columnIndexOrThrow13) && cursor.isNull(columnIndexOrThrow14)) ? null : new RssImage(cursor.isNull(columnIndexOrThrow14) ? null : cursor.getBlob(columnIndexOrThrow14), cursor.isNull(columnIndexOrThrow12) ? null : cursor.getString(columnIndexOrThrow12), cursor.isNull(columnIndexOrThrow13) ? null : cursor.getString(columnIndexOrThrow13)), cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10), cursor.getInt(columnIndexOrThrow11) != 0);
                    // Rows without a list in the map still get an empty list, so items are never
                    // null.
                    ArrayList arrayList2 = (ArrayList) arrayMap.getOrDefault(cursor.getString(columnIndexOrThrow), null);
                    if (arrayList2 == null) {
                        arrayList2 = new ArrayList();
                    }
                    arrayList.add(new RssChannelWithItems(rssChannel, arrayList2));
                }
                // The transaction is marked successful only after every row is built; an exception
                // ends it without that mark.
                database.setTransactionSuccessful();
                return arrayList;
            } finally {
                // The cursor is closed before the transaction ends, matching the nesting of the
                // two try blocks.
                cursor.close();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public final void finalize() {
        // Releases the Room query when this loader is finalized.
        query.release();
    }
}
