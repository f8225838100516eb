package talnolor;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** One row of the emergency contact list: the contact and who handles its call button. */
public final class EmergencyContactEntry {
    public final EmergencyContact contact;
    public final Callback callback;

    public EmergencyContactEntry(EmergencyContact contact, Callback callback) {
        this.contact = contact;
        this.callback = callback;
    }

    /** Handles the actions of a row. */
    public interface Callback {
    }
}
