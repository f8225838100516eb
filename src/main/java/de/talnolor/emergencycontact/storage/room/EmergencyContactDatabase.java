/*
 * Room database of emergency contacts, opened lazily from emergency_contacts.db and shared;
 * getInstance is synchronized so concurrent first calls build only one.
 */
package de.talnolor.emergencycontact.storage.room;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import talnolor.EmergencyContactDao;

public abstract class EmergencyContactDatabase extends RoomDatabase {
    public static EmergencyContactDatabase instance;

    public abstract EmergencyContactDao contactDao();

    public static synchronized EmergencyContactDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding a caller's activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), EmergencyContactDatabase.class, "emergency_contacts.db").build();
        }
        return instance;
    }
}
