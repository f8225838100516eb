package talnolor;

import android.content.Context;

/** The emergency list's listener: calls a contact through the phone app of {@link #context}. */
public final class EmergencyDialer implements GroupListAdapter.Listener {
    public final Context context;

    public EmergencyDialer(Context context) {
        this.context = context;
    }
}
