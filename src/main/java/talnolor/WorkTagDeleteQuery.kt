/*
 * Shared statement that deletes every tag row for the work spec id bound to its single parameter.
 */
package talnolor

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

class WorkTagDeleteQuery(database: RoomDatabase) : SharedSQLiteStatement(database) {
    @Override
    override fun createQuery(): String {
        return "DELETE FROM worktag WHERE work_spec_id=?"
    }
}
