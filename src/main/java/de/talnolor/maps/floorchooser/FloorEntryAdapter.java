/*
 * Adapter for the bottom sheet floor list. Unlike the compact chooser, it shows every entry with a
 * single row type. It checks the row whose id matches selected and gives each row a click listener
 * that carries its FloorEntry. entries and selected are plain fields, so changing them does not
 * notify the RecyclerView; a notify call is needed afterwards.
 */
package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;
import de.talnolor.data.FloorEntry;

import talnolor.SheetEntryClickListener;

import java.util.ArrayList;
import java.util.List;

public final class FloorEntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EntryListener {
    }

    public final EntryListener listener;
    public List<FloorEntry> entries = new ArrayList<>();
    public FloorEntry selected;

    public static final class EntryViewHolder extends RecyclerView.ViewHolder {

        public final CheckedTextView text;

        public EntryViewHolder(CheckedTextView itemView) {
            super(itemView);
            this.text = itemView;
        }
    }

    public FloorEntryAdapter(EntryListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.haf_view_floor_chooser_bottom_sheet_entry, parent, false);
        return new EntryViewHolder((CheckedTextView) view.findViewById(R.id.text_map_floor_chooser_entry));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final FloorEntry entry = entries.get(position);
        EntryViewHolder entryHolder = (EntryViewHolder) holder;
        // Ids are compared, so any entry sharing selected's id is checked, and a null selected
        // checks none.
        boolean isSelected = selected != null && entry.getId().equals(selected.getId());
        CheckedTextView text = entryHolder.text;
        text.setText(entry.name);
        text.setChecked(isSelected);
        text.setOnClickListener(new SheetEntryClickListener(0, listener, entry));
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

}
