/*
 * Handles a tap on a push centre entry's delete button by passing the holder's entry data to its
 * header's delete callback.
 */
package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The delete button of a push centre entry. */
public final class DeleteAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public DeleteAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        entry.header.callbacks.onDeleteItem(entry.data);
    }
}
