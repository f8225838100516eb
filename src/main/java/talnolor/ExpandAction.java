/*
 * A click listener bound to one view holder: each tap reads the entry's expanded flag, informs the
 * header's callbacks of the flip, collapses the header and then redraws the adapter.
 */
package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A tap on a push centre entry: expands it (the other lists collapse) or collapses it. */
public final class ExpandAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ExpandAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        boolean expand = !entry.expanded;
        if (expand) {
            entry.header.callbacks.onHeaderExpanded(entry.header);
        } else {
            entry.header.callbacks.onCollapsed();
        }
        // The header is collapsed in both branches, and the tapped entry's new flag is written
        // only after that.
        entry.header.collapse();
        entry.expanded = expand;
        // Every row of the holder's adapter is rebound, not just this position.
        holder.getBindingAdapter().notifyDataSetChanged();
    }
}
