/*
 * Implements the contact DAO on one RoomDatabase. The constructor builds three adapters that hold
 * the insert, update and delete statements and bind a contact's fields to their placeholders, and
 * each write method runs its adapter in a transaction of its own. getAll gives Room's invalidation
 * tracker a query callback, so the returned LiveData re-reads the whole table, ordered by uid,
 * whenever the EmergencyContact table changes while the data is observed.
 */
package talnolor;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** The {@link EmergencyContactDao} Room's annotation processor would write for the EmergencyContact table. */
public final class EmergencyContactDao_Impl implements EmergencyContactDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<EmergencyContact> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<EmergencyContact> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<EmergencyContact> deletionAdapter;

    public EmergencyContactDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<EmergencyContact>(database) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) binds NULL in place of a uid of 0, so a contact whose uid is still
                // 0 is not stored with key 0; OR ABORT makes a constraint violation fail the
                // statement with an exception.
                return "INSERT OR ABORT INTO `EmergencyContact` (`uid`,`name`,`phoneNumber`,`bitmapStorageId`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EmergencyContact contact) {
                // Placeholder indices are 1-based and follow the column list: uid, name,
                // phoneNumber, bitmapStorageId.
                statement.bindLong(1, contact.getUid());
                if (contact.getName() == null) statement.bindNull(2); else statement.bindString(2, contact.getName());
                if (contact.getPhoneNumber() == null) statement.bindNull(3); else statement.bindString(3, contact.getPhoneNumber());
                statement.bindLong(4, contact.getBitmapStorageId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `EmergencyContact` SET `name` = ?,`phoneNumber` = ?,`bitmapStorageId` = ? WHERE `uid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EmergencyContact contact) {
                if (contact.getName() == null) statement.bindNull(1); else statement.bindString(1, contact.getName());
                if (contact.getPhoneNumber() == null) statement.bindNull(2); else statement.bindString(2, contact.getPhoneNumber());
                statement.bindLong(3, contact.getBitmapStorageId());
                // The uid goes last, at index 4, because it fills the WHERE placeholder after the
                // three SET columns; a uid that matches no row changes nothing and raises no
                // error.
                statement.bindLong(4, contact.getUid());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EmergencyContact>(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `EmergencyContact` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EmergencyContact contact) {
                // Only the uid is bound, so the other fields of the passed contact play no part in
                // the delete.
                statement.bindLong(1, contact.getUid());
            }
        };
    }

    @Override
    public void update(EmergencyContact contact) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(contact);
            // This line is reached only when handle returns; if handle throws, endTransaction in
            // the finally block rolls the write back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(EmergencyContact contact) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deletionAdapter.handle(contact);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(EmergencyContact contact) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The new row id is not read back, so the passed contact's uid stays as it was.
            insertionAdapter.insert(contact);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<EmergencyContact>> getAll() {
        // The query takes no arguments and is acquired once per getAll call, and every re-run of
        // the callback uses it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM EmergencyContact ORDER BY uid", 0);
        return database.getInvalidationTracker().createLiveData(new String[] {"EmergencyContact"}, false, () -> {
            try (Cursor cursor = DBUtil.query(database, query, false, null)) {
                // An empty table gives an empty list, never null.
                List<EmergencyContact> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Columns are read by position 0 to 3, which requires SELECT * to return uid,
                    // name, phoneNumber and bitmapStorageId in that order.
                    EmergencyContact contact = new EmergencyContact(cursor.getString(1), cursor.getString(2),
                            new StorageDrawable(null, cursor.getInt(3)));
                    contact.setUid(cursor.getInt(0));
                    result.add(contact);
                }
                return result;
            }
        });
    }
}
