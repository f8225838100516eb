package de.talnolor.data.push;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import talnolor.JourneyDataSource;

/**
 * The implementation Room's builder looks up for {@link PushDatabase} (what Room's annotation
 * processor would write): the tables and the DAO.
 */
public final class PushDatabase_Impl extends PushDatabase {
    private static final String COMMON_COLUMNS = "`id` TEXT NOT NULL, `status` TEXT, `selectedWeekdays` TEXT, "
            + "`partDescription` TEXT, `monitorFlags` TEXT, `endDate` INTEGER, `subscribedChannelIds` TEXT, "
            + "`noSound` INTEGER NOT NULL, `pauseLimit` INTEGER, `notifyDepartureWithoutRTMin` INTEGER NOT NULL, "
            + "`notifyLeadTime` INTEGER NOT NULL, `notifyInitialDelay` INTEGER NOT NULL";
    private static final String HASH = "talnolor-push-abos-1";

    private volatile JourneyDataSource aboDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `ConnectionPushAbo` (`connection` TEXT, `reqParams` TEXT, "
                        + "`checksum` TEXT, `checksumAnyDay` TEXT, `isNavigationAbo` INTEGER NOT NULL, "
                        + COMMON_COLUMNS + ", PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `IntervalPushAbo` (`reqParams` TEXT, "
                        + COMMON_COLUMNS + ", PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `JourneyPushAbo` (`journey` TEXT, `journeyDepartureLocation` TEXT, "
                        + "`journeyArrivalLocation` TEXT, `journeyDepartureTime` INTEGER, `journeyArrivalTime` INTEGER, "
                        + COMMON_COLUMNS + ", PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `PushEvent` (`eventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`aboId` TEXT NOT NULL, `time` INTEGER NOT NULL, `title` TEXT, `text` TEXT, `read` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `ConnectionPushAbo`");
                db.execSQL("DROP TABLE IF EXISTS `IntervalPushAbo`");
                db.execSQL("DROP TABLE IF EXISTS `JourneyPushAbo`");
                db.execSQL("DROP TABLE IF EXISTS `PushEvent`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, HASH, HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ConnectionPushAbo", "IntervalPushAbo", "JourneyPushAbo", "PushEvent");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM `ConnectionPushAbo`");
        db.execSQL("DELETE FROM `IntervalPushAbo`");
        db.execSQL("DELETE FROM `JourneyPushAbo`");
        db.execSQL("DELETE FROM `PushEvent`");
    }

    @Override
    public JourneyDataSource aboDao() {
        if (aboDao == null) {
            synchronized (this) {
                if (aboDao == null) {
                    aboDao = new JourneyDataSource(this);
                }
            }
        }
        return aboDao;
    }
}
