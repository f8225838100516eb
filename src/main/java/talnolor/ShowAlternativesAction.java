/*
 * On each click it looks up the entry for the held view holder through EntryItem.of and passes
 * that entry's data to onLoadAlternatives of the entry header's callbacks.
 */
package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The alternatives button of a push centre entry. */
public final class ShowAlternativesAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ShowAlternativesAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        entry.header.callbacks.onLoadAlternatives(entry.data);
    }
}
