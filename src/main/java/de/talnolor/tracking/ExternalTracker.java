/*
 * Wraps another app's Messenger and sends tracking entries to it as Messages, with Message.what
 * set to the kind. It travels itself as a Parcelable that carries only that Messenger.
 */
package de.talnolor.tracking;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import de.talnolor.tracking.data.TrackingEntry;
import de.talnolor.tracking.data.TrackingParam;

/**
 * A tracker handed to the app by the app that started it (intent extra
 * "de.talnolor.tracking.tracker"): entries are sent to that app's {@link Messenger}.
 * Message.what is one of the KIND_* values, the data holds "name" and the parameters.
 */
public final class ExternalTracker implements Parcelable {

    public static final int KIND_EVENT = 1;
    public static final int KIND_SCREEN = 2;
    public static final int KIND_SESSION_START = 3;
    public static final int KIND_SESSION_END = 4;

    public final Messenger messenger;

    public ExternalTracker(Messenger messenger) {
        this.messenger = messenger;
    }

    public void send(int kind, TrackingEntry entry) {
        Message message = Message.obtain(null, kind);
        Bundle data = new Bundle();
        // A null entry, as sent for a session end, sends an empty bundle.
        if (entry != null) {
            data.putString("name", entry.getName());
            for (TrackingParam param : entry.getParams()) {
                // Parameters are put after the name, so a parameter called "name" replaces it, and
                // for repeated names the last one wins.
                data.putString(param.getName(), param.getValue());
            }
        }
        message.setData(data);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            Log.e("TRACKING", "External tracker not reachable", e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the Messenger is written, and createFromParcel reads it back the same way.
        dest.writeParcelable(messenger, flags);
    }

    public static final Creator<ExternalTracker> CREATOR = new Creator<ExternalTracker>() {
        @Override
        public ExternalTracker createFromParcel(Parcel in) {
            return new ExternalTracker(in.readParcelable(Messenger.class.getClassLoader(), Messenger.class));
        }

        @Override
        public ExternalTracker[] newArray(int size) {
            return new ExternalTracker[size];
        }
    };
}
