package talnolor;

import androidx.lifecycle.LiveData;

import java.util.List;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** Data access of {@link de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase}: the stored contacts. */
public interface EmergencyContactDao {

    /** All contacts in the order they were added; updates when the table changes. */
    LiveData<List<EmergencyContact>> getAll();

    void insert(EmergencyContact contact);

    void update(EmergencyContact contact);

    void delete(EmergencyContact contact);
}
