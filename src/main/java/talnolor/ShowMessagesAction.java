package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The messages button of a push centre entry: the entry's options (pause today / resume). */
public final class ShowMessagesAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ShowMessagesAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        entry.header.callbacks.onItemOptions(entry.data);
    }
}
