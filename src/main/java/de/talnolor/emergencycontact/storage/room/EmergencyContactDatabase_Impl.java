/*
 * Opens the emergency contacts SQLite database. When the file is first made it creates the single
 * EmergencyContact table, and on each open it hands the database to the base class and starts
 * invalidation tracking. One DAO is created lazily and shared by all callers.
 */
package de.talnolor.emergencycontact.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talnolor.EmergencyContactDao;
import talnolor.EmergencyContactDao_Impl;

/** The implementation Room's builder looks up for {@link EmergencyContactDatabase} (what Room's annotation processor would write). */
public final class EmergencyContactDatabase_Impl extends EmergencyContactDatabase {
    /**
     * Given to RoomOpenHelper as both the identity hash and the legacy hash, for checking the
     * opened database.
     */
    private static final String HASH = "talnolor-emergency-contacts-1";

    private volatile EmergencyContactDao contactDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate declares schema version 1.
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // SQLite fills uid on insert. bitmapStorageId is NOT NULL without a default, so
                // every insert must supply it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `EmergencyContact` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`name` TEXT, `phoneNumber` TEXT, `bitmapStorageId` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `EmergencyContact`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Stores the open database for the base class and starts the tracker, so that
                // changes to EmergencyContact can be reported to observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, HASH, HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // EmergencyContact is the only table the tracker watches.
        return new InvalidationTracker(this, "EmergencyContact");
    }

    @Override
    public void clearAllTables() {
        // Removes every row but keeps the table.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `EmergencyContact`");
    }

    @Override
    public EmergencyContactDao contactDao() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second check under the lock ensures only one DAO is created.
        if (contactDao == null) {
            synchronized (this) {
                if (contactDao == null) {
                    contactDao = new EmergencyContactDao_Impl(this);
                }
            }
        }
        return contactDao;
    }
}
