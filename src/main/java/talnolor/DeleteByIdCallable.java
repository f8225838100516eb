/*
 * Runs one pooled delete statement, bound to a row id and a key, inside a database transaction and
 * returns UnitValue when it is done.
 */
package talnolor;

import java.util.concurrent.Callable;

public final class DeleteByIdCallable implements Callable {
    public final KeyValueDao dao;
    public final long rowId;
    public final String key;

    public DeleteByIdCallable(KeyValueDao dao, long rowId, String key) {
        this.dao = dao;
        this.rowId = rowId;
        this.key = key;
    }

    @Override
    public final Object call() {
        KeyValueDao dao = this.dao;
        StatementPool pool = dao.pool;
        DbStatement statement = pool.acquire();
        statement.bindLong(1, this.rowId);
        String key = this.key;
        // A null key is bound with bindNull, and any other key with bindString.
        if (key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, key);
        }
        Database database = dao.database;
        // Both parameters are bound before the transaction opens; the statement borrowed from the
        // pool must go back to it.
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return UnitValue.INSTANCE;
        } finally {
            database.endTransaction();
            pool.release(statement);
        }
    }
}
