package talnolor;

import androidx.recyclerview.widget.RecyclerView;

/** The list a {@link SubscriptionAdapter} shows its entries in. */
public final class SubscriptionHost implements SubscriptionAdapter.SubscriptionListener {
    public final RecyclerView recyclerView;

    public SubscriptionHost(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
