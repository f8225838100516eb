/*
 * Replaces the group adapter's items with each emitted list and redraws the adapter.
 */
package talnolor;

import java.util.List;

public final class ListChangedObserver implements androidx.lifecycle.Observer {
    public final FragmentHost owner;

    public ListChangedObserver(FragmentHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        GroupListAdapter groupListAdapter = this.owner.groupAdapter;
        // The whole list is swapped at once, so a full data-set change is signalled.
        groupListAdapter.items = list;
        groupListAdapter.notifyDataSetChanged();
    }
}
