package de.talnolor.emergencycontact.storage.room;

import talnolor.BaseDatabase;
import talnolor.EmergencyContactDao;

public abstract class EmergencyContactDatabase extends BaseDatabase {
    public static EmergencyContactDatabase instance;

    public abstract EmergencyContactDao contactDao();
}
