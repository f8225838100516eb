package talnolor;

import java.util.ArrayList;

/** What the push centre does when the user acts on one of its lists or entries (see {@link HeaderItem.Callbacks}). */
public interface PushListCallbacks {
    void onAddClicked();

    void onEntriesCreated(ArrayList<EntryItem> list);

    void onHeaderExpanded(HeaderItem<?> item);

    void onLoadAlternatives(Object object);

    void onShowItem(Object object);

    void onDeleteItem(Object object);

    void onItemOptions(Object object);

    void onCollapsed();

    void onEditItem(Object object);
}
