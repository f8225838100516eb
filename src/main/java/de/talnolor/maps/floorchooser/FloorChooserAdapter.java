/*
 * Feeds the compact floor chooser. It shows as many rows as fit in the current height, up to a
 * configured maximum. When all floors fit, they are shown as is. Otherwise position 0 becomes a
 * "more" row, and refresh fills the other slots with a window around the selected floor, or with
 * the first floors when nothing is selected or matched. The owner sets entries, selected and
 * height, and refresh must run after they change so that visibleEntries, which onBindViewHolder
 * reads, is rebuilt.
 */
package de.talnolor.maps.floorchooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.FloorEntry;

import talnolor.ActionClickListener2;
import talnolor.FloorChooserEntryHandler;
import talnolor.FloorChooserMoreHandler;
import talnolor.FloorEntryClickListener;

import java.util.ArrayList;
import java.util.List;

public final class FloorChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ClickListener clickListener;
    public final MoreClickListener moreClickListener;
    /**
     * Read once per adapter from the MainConfig key FLOOR_CHOOSER_MAX_ENTRY_COUNT, falling back to
     * 4.
     */
    public final int maxEntryCount = MainConfig.instance.getInt("FLOOR_CHOOSER_MAX_ENTRY_COUNT", 4);

    public final int minItemHeight;
    /**
     * Pixel height available for rows. A value of 0 or less means unknown, so visibleCount falls
     * back to maxEntryCount.
     */
    public int height;

    public interface ClickListener {
    }

    public interface MoreClickListener {
    }

    public static final class CheckedEntryViewHolder extends RecyclerView.ViewHolder {

        public static final int ITEM_TYPE = 0;

        public final CheckedTextView text;

        public CheckedEntryViewHolder(CheckedTextView itemView) {
            super(itemView);
            this.text = itemView;
        }
    }

    public static final class MoreEntryViewHolder extends RecyclerView.ViewHolder {

        public final TextView text;

        public MoreEntryViewHolder(TextView itemView) {
            super(itemView);
            this.text = itemView;
        }
    }

    public List<FloorEntry> entries = new ArrayList<>();
    public FloorEntry selected;
    public final ArrayList<FloorEntry> visibleEntries = new ArrayList<>();

    public FloorChooserAdapter(int minItemHeight, FloorChooserEntryHandler clickListener, FloorChooserMoreHandler moreClickListener) {
        this.clickListener = clickListener;
        this.moreClickListener = moreClickListener;
        this.minItemHeight = minItemHeight;
    }

    /**
     * Divides height by minItemHeight and caps the result at maxEntryCount. For example, height
     * 300 with minItemHeight 48 gives 6, capped to 4 by default, while height 100 gives 2.
     */
    public int visibleCount() {
        if (height > 0) {
            int visibleCount = height / minItemHeight;
            if (visibleCount <= maxEntryCount) {
                return visibleCount;
            }
        }
        return maxEntryCount;
    }

    public void refresh() {
        visibleEntries.clear();
        if (entries.size() <= visibleCount()) {
            for (int i = 0; i < Math.min(entries.size(), visibleCount()); i++) {
                visibleEntries.add(entries.get(i));
            }
            notifyDataSetChanged();
        } else if (selected != null) {
            int index = -1;
            for (int i = 0; i < entries.size(); i++) {
                if (selected.getId().equals(entries.get(i).getId())) {
                    index = i;
                    break;
                }
            }

            // One slot goes to the "more" row, so count is the number of floors actually shown.
            int count = visibleCount() - 1;

            if (index == -1) {
                fillDefault();
            } else {
                boolean firstLimitReached = false;
                boolean secondLimitReached = false;
                int incrementActive = 0;
                int decrementActive = 0;
                // The selected floor takes one slot itself, so remaining counts the neighbours
                // still to add.
                int remaining = count - 1;
                // Grows the window alternately above and below index, taking the higher side on
                // ties, and keeps growing one side once the other reaches the list edge. Example:
                // with 10 entries, visibleCount 4 and index 5, count is 3 and remaining is 2. The
                // first pass adds index 6 and the second adds index 4, giving entries 4, 5 and 6.
                while (remaining > 0) {
                    if ((incrementActive > decrementActive || secondLimitReached) && !firstLimitReached) {
                        // decrement
                        if (index - decrementActive <= 0) {
                            firstLimitReached = true;
                        } else {
                            decrementActive = decrementActive + 1;
                            remaining = remaining - 1;
                        }
                    } else {
                        // increment
                        if (index + incrementActive + 1 >= entries.size()) {
                            secondLimitReached = true;
                        } else {
                            incrementActive = incrementActive + 1;
                            remaining = remaining - 1;
                        }
                    }

                    // When both edges are reached, the list cannot supply more neighbours, so the
                    // loop stops instead of spinning.
                    if (firstLimitReached && secondLimitReached) break;
                }

                // The window starts at the lowest neighbour added and copies count entries from
                // there.
                int startIndex = index - decrementActive;
                for (int j = 0; j < Math.min(count, entries.size()); j++) {
                    visibleEntries.add(entries.get(startIndex++));
                }
                notifyDataSetChanged();
            }
        } else {
            fillDefault();
        }
    }

    /**
     * Takes the first visibleCount minus one entries, leaving room for the "more" row. refresh
     * clears visibleEntries before calling this.
     */
    public void fillDefault() {
        for (int i = 0; i < visibleCount() - 1; i++) {
            visibleEntries.add(entries.get(i));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case CheckedEntryViewHolder.ITEM_TYPE: {
                View view = inflater.inflate(R.layout.haf_view_floor_chooser_entry, parent, false);
                return new CheckedEntryViewHolder((CheckedTextView) view.findViewById(R.id.text_map_floor_chooser_entry));
            }
            case 1: {
                View view = inflater.inflate(R.layout.haf_view_floor_chooser_more_entry, parent, false);
                return new MoreEntryViewHolder((TextView) view.findViewById(R.id.text_map_floor_chooser_entry));
            }
            default:
                throw new RuntimeException("Can't create ViewHolder for unknown view type.");

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The "more" row gets only a click handler; its text is not set here.
        if (viewHolder instanceof MoreEntryViewHolder) {
            MoreEntryViewHolder holder = (MoreEntryViewHolder) viewHolder;
            holder.text.setOnClickListener(new ActionClickListener2(0, moreClickListener));
        } else if (viewHolder instanceof CheckedEntryViewHolder) {
            // When a "more" row sits at position 0, item positions run one ahead of
            // visibleEntries, so the index shifts back by one.
            int pos = position;
            if (visibleEntries.size() != getItemCount())
                pos = position - 1;
            final FloorEntry entry = visibleEntries.get(pos);
            CheckedEntryViewHolder holder = (CheckedEntryViewHolder) viewHolder;
            // Selection is matched by id, not by object identity, so a different FloorEntry with
            // the same id still shows as checked.
            boolean isSelected = selected != null && entry.getId().equals(selected.getId());
            holder.text.setText(entry.name);
            holder.text.setChecked(isSelected);
            holder.text.setOnClickListener(new FloorEntryClickListener(1, clickListener, entry));
        }
    }

    @Override
    public int getItemCount() {
        // The "more" row is included in this count, so on overflow it equals visibleCount while
        // visibleEntries holds one fewer.
        return Math.min(entries.size(), visibleCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the "more" row, and only when the floors overflow the row limit.
        if (entries.size() > visibleCount() && position == 0) {
            return 1;
        } else {
            return CheckedEntryViewHolder.ITEM_TYPE;
        }
    }
}
