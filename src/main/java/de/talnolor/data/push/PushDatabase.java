package de.talnolor.data.push;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import talnolor.JourneyDataSource;

/**
 * The Room database of the push abos (trip, commuter and journey alarms) and their messages.
 */
public abstract class PushDatabase extends RoomDatabase {
    private static PushDatabase instance;
    private static Context instanceContext;

    public abstract JourneyDataSource aboDao();

    public static synchronized PushDatabase getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instanceContext != app) {
            instance = Room.databaseBuilder(app, PushDatabase.class, "push_abos.db").build();
            instanceContext = app;
        }
        return instance;
    }
}
