package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The edit button of a push centre entry: the subscription opens for editing. */
public final class EditAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public EditAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        entry.header.callbacks.onEditItem(entry.data);
    }
}
