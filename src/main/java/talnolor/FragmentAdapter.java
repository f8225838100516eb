package talnolor;

import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Adapts one fragment to two callback interfaces: activity results are forwarded as a Map to its
 * onPermissionResult, and entry items are built as SubscriptionEntryItem objects.
 */
public final class FragmentAdapter implements ActivityResultHandler, EntryItemFactory {
    public final BaseScreenFragment fragment;

    public FragmentAdapter(BaseScreenFragment baseScreenFragment) {
        this.fragment = baseScreenFragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        this.fragment.onPermissionResult((Map) obj);
    }

    @Override
    public final EntryItem createEntryItem(Object obj) {
        // Throws ClassCastException unless the fragment is a SubscriptionsFragment and obj is a
        // SubscriptionEntry.
        Fragment subscriptionsFragment = (SubscriptionsFragment) this.fragment;
        SubscriptionEntry entry = (SubscriptionEntry) obj;
        return new SubscriptionEntryItem(subscriptionsFragment.requireContext(), entry);
    }
}
