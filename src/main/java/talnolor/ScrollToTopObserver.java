package talnolor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scrolls the recycler view to the top when a reported item range starts at position 0.
 */
public final class ScrollToTopObserver extends RecyclerView.AdapterDataObserver {
    public final SubscriptionsFragment owner;

    public ScrollToTopObserver(SubscriptionsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (positionStart == 0) {
            owner.getRecyclerView().getLayoutManager().scrollToPosition(0);
        }
    }
}
