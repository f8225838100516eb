/*
 * Binds a WorkTag's tag and work spec id to an INSERT OR IGNORE, so a row that would violate a
 * table constraint is dropped instead of raising an error.
 */
package talnolor

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import androidx.work.impl.model.WorkTag

class WorkTagInsertAdapter(database: RoomDatabase) : EntityInsertionAdapter<WorkTag>(database) {
    @Override
    override fun createQuery(): String {
        return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)"
    }

    @Override
    override fun bind(stmt: SupportSQLiteStatement, value: WorkTag) {
        // Parameter indexes are 1-based and follow the column list: 1 is tag, 2 is work_spec_id; a
        // missing value is bound as SQL NULL.
        if (value.tag == null) {
            stmt.bindNull(1)
        } else {
            stmt.bindString(1, value.tag)
        }
        if (value.workSpecId == null) {
            stmt.bindNull(2)
        } else {
            stmt.bindString(2, value.workSpecId)
        }
    }
}
