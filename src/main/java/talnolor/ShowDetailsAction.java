package talnolor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The details button of a push centre entry: shows the subscribed trip. */
public final class ShowDetailsAction implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.ViewHolder holder;

    public ShowDetailsAction(int kind, RecyclerView.ViewHolder holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        EntryItem entry = EntryItem.of(holder);
        entry.header.callbacks.onShowItem(entry.data);
    }
}
