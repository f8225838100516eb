package talnolor;

import android.content.Context;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** The emergency list's listener: calls a contact through the phone app of {@link #context}; opens a contact to edit with {@link #navigation}. */
public final class EmergencyDialer implements GroupListAdapter.Listener {
    public final Context context;
    public final TalnolorViewNavigator navigation;

    public EmergencyDialer(Context context, TalnolorViewNavigator navigation) {
        this.context = context;
        this.navigation = navigation;
    }

    @Override
    public void onEdit(EmergencyContact contact) {
        navigation.showScreen(EmergencyContactEditScreen.forContact(contact), null, 7);
    }
}
