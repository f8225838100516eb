/*
 * Shows a contact as one line of text, and setContact sets both that text and the view's
 * visibility.
 */
package talnolor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** One emergency contact's name and number; hidden without a contact. */
public class EmergencyContactView extends AppCompatTextView {

    public EmergencyContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContact(EmergencyContact contact) {
        // GONE rather than INVISIBLE, so the hidden view takes no space in the layout.
        setVisibility(contact == null ? View.GONE : View.VISIBLE);
        // Name and number are joined by two spaces, and a null name or number appears as the text
        // "null", as Java string concatenation writes it.
        setText(contact == null ? null : contact.getName() + "  " + contact.getPhoneNumber());
    }
}
