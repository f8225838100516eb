/*
 * Click handler that dials an emergency contact's phone number. It reaches the dialing Context by
 * going from the entry's callback to that handler's adapter and then to the adapter's listener. If
 * dialing fails, it shows an alert built from string resources.
 */
package talnolor;

import android.view.View;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class EmergencyCallClickListener implements View.OnClickListener {
    public final EmergencyContactEntry presenter;

    public EmergencyCallClickListener(EmergencyContactEntry presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        EmergencyContactEntry entry = this.presenter;
        EmergencyContactEntry.Callback callback = entry.callback;
        // Nothing happens when the entry has no callback or the adapter has no listener.
        if (callback != null) {
            String phone = entry.contact.getPhoneNumber();
            GroupListAdapter.Listener listener = ((EmergencyEntryClickHandler) callback).adapter.listener;
            if (listener != null) {
                EmergencyDialer dialer = (EmergencyDialer) listener;
                // The dialog appears only when dialPhoneNumber returns false, and its single OK
                // button has no listener, so pressing it just closes the dialog.
                if (!AppUtils.dialPhoneNumber(dialer.context, phone)) {
                    int haf_emergency_no_phone_app = R.string.haf_emergency_no_phone_app;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(dialer.context);
                    builder.setTitle(R.string.haf_emergency_not_possible);
                    builder.setMessage(haf_emergency_no_phone_app);
                    builder.setPositiveButton(R.string.haf_ok, null);
                    builder.show();
                }
            }
        }
    }
}
