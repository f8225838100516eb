/*
 * Room data access for work tags. Tags are inserted through one insertion adapter, created at
 * construction and reused for every insert. They are read back for a work spec id with a
 * parameterised query. Each insert runs in its own transaction, which is marked successful only if
 * the adapter's insert returns normally.
 */
package talnolor

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.DBUtil
import androidx.work.impl.model.WorkTag

class WorkTagDaoImpl(val __db: RoomDatabase) : WorkTagDao {
    val __insertionAdapterOfWorkTag: WorkTagInsertAdapter

    fun insertTag(tag: WorkTag) {
        __db.assertNotSuspendingTransaction()
        __db.beginTransaction()
        try {
            __insertionAdapterOfWorkTag.insert(tag)
            __db.setTransactionSuccessful()
        } finally {
            __db.endTransaction()
        }
    }

    @Override
    override fun addTagsForWork(id: String, tags: Set<String>) {
        // Each tag gets a separate transaction, so a failure partway through keeps the tags
        // already inserted; an empty set inserts nothing.
        for (tag in tags) {
            insertTag(WorkTag(tag, id))
        }
    }

    @Override
    override fun getTagsForWork(id: String?): ArrayList<String?> {
        // DISTINCT collapses repeated tags for the same id; the query sets no ORDER BY, so the
        // result order is not fixed.
        val _sql: String = "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?"
        val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
        var _argIndex: Int = 1
        // A null id binds SQL NULL, and since work_spec_id=NULL is never true in SQL, that lookup
        // returns an empty list.
        if (id == null) {
            _statement.bindNull(_argIndex)
        } else {
            _statement.bindString(_argIndex, id)
        }
        __db.assertNotSuspendingTransaction()
        val _cursor: Cursor = DBUtil.query(__db, _statement, false)
        try {
            var _result: ArrayList<String?> = ArrayList(_cursor.getCount())
            while (_cursor.moveToNext()) {
                val _item: String?
                _item = if (_cursor.isNull(0)) null else _cursor.getString(0)
                _result.add(_item)
            }
            return _result
        } finally {
            // Both cursor and statement are released in finally, even when reading a row throws.
            _cursor.close()
            _statement.release()
        }
    }

    init {
        __insertionAdapterOfWorkTag = WorkTagInsertAdapter(__db)
        // The delete statement is created but not kept
        WorkTagDeleteQuery(__db)
    }
}
