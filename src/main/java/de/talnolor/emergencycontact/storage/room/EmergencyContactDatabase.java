package de.talnolor.emergencycontact.storage.room;

import androidx.room.RoomDatabase;
import talnolor.EmergencyContactDao;

public abstract class EmergencyContactDatabase extends RoomDatabase {
    public static EmergencyContactDatabase instance;

    public abstract EmergencyContactDao contactDao();
}
