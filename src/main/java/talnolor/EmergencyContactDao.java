package talnolor;

/** Data access of {@link de.talnolor.emergencycontact.storage.room.EmergencyContactDatabase}; no caller queries it yet. */
public interface EmergencyContactDao {
}
