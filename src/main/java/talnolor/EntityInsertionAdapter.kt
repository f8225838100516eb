/*
 * Inserts entities through one shared Room statement. Subclasses bind an entity's fields, and
 * insert and insertAll acquire the statement, execute it for each entity and release it in
 * finally.
 */
package talnolor

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

abstract class EntityInsertionAdapter<T>(db: RoomDatabase) : SharedSQLiteStatement(db) {

    /**
     * Bind the `entity` object into the insert statement.
     */
    abstract fun bind(statement: SupportSQLiteStatement, entity: T)

    fun insert(entity: T) {
        val stmt = acquire()
        try {
            bind(stmt, entity)
            stmt.executeInsert()
        } finally {
            release(stmt)
        }
    }

    fun insertAll(entities: Array<T>) {
        val stmt = acquire()
        try {
            // The same statement is rebound for each entity. If one insert throws, the rest are
            // skipped but the statement is still released, and an empty array inserts nothing.
            entities.forEach {
                bind(stmt, it)
                stmt.executeInsert()
            }
        } finally {
            release(stmt)
        }
    }
}
