/*
 * Binds EmergencyContact rows from items into one inflated row layout. Each bind sets name and
 * phone, wires the call button through a new EmergencyContactEntry holding an
 * EmergencyEntryClickHandler for this adapter, and sends row taps to listener.onEdit. items is
 * replaced from outside; nothing here calls a notify method.
 */
package talnolor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;

/** The emergency contacts as a list: name, number and a call button each; a tap on a row edits its contact. */
public final class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.Holder> {
    /**
     * A raw list; each element must be an EmergencyContact, or binding its row throws
     * ClassCastException.
     */
    public List items = Collections.emptyList();
    /**
     * Must be set before a row is tapped, since the click handler calls it without a null check.
     */
    public Listener listener;

    /** Receives the actions of the list's rows. */
    public interface Listener {
        void onEdit(EmergencyContact contact);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_emergency_contact_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        EmergencyContact contact = (EmergencyContact) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.text_emergency_contact_name)).setText(contact.getName());
        ((TextView) holder.itemView.findViewById(R.id.text_emergency_contact_phone)).setText(contact.getPhoneNumber());
        // Entry and listeners are created anew on each bind, so a recycled row's button and tap
        // always refer to the contact it now shows.
        EmergencyContactEntry entry = new EmergencyContactEntry(contact, new EmergencyEntryClickHandler(this));
        holder.itemView.findViewById(R.id.button_emergency_contact_call).setOnClickListener(new EmergencyCallClickListener(entry));
        holder.itemView.setOnClickListener(v -> listener.onEdit(contact));
    }

    @Override
    public int getItemCount() {
        // The count is read straight from items, so it matches the list only once the adapter is
        // told of a replacement.
        return items.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
