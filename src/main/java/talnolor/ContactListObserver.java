/*
 * Serves two owners with one Observer class, choosing the behaviour by kind. Kind 0 shows the
 * first contact of the list in an EmergencyContactController's view. Any other kind stores the
 * list in a ContactListController and asks it to refresh.
 */
package talnolor;

import androidx.lifecycle.Observer;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.List;

public final class ContactListObserver implements Observer {

    /**
     * Decides which cast is applied to target; a target of the wrong type throws
     * ClassCastException in onChanged.
     */
    public final int kind;
    public final Object target;
    public ContactListObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
            {
                EmergencyContactController owner = (EmergencyContactController) target;
                List contacts = (List) value;
                // A null or empty list clears the view by passing null; otherwise only element 0
                // is shown and the rest are ignored.
                if (contacts != null && contacts.size() > 0) {
                    owner.contactView.setContact((EmergencyContact) contacts.get(0));
                } else {
                    owner.contactView.setContact(null);
                }
                break;
            }
            default:
            {
                ContactListController owner = (ContactListController) target;
                // The list must be stored before updateContacts runs, so the refresh sees the new
                // value.
                owner.contacts = (List) value;
                owner.updateContacts();
                break;
            }
        }
    }
}
