package talnolor;

import android.view.View;

import java.util.ArrayList;

import de.talnolor.ui.view.CustomListView;

/**
 * Adapter of a {@link CustomListView}: the number of rows, the view of each row, an optional header
 * and the view shown when there are no rows. Subclasses override one of each pair of names.
 */
public abstract class CustomListAdapter {

    private final ArrayList<Runnable> observers = new ArrayList<>();

    /** The number of rows. */
    public int getCount() {
        return 0;
    }

    /** The number of rows (the list asks this one). */
    public int getItemCount() {
        return getCount();
    }

    /** The view of row {@code position} (the list asks this one). */
    public View getView(CustomListView parent, int position) {
        return createItemView(parent, position);
    }

    public View createItemView(CustomListView parent, int position) {
        throw new IllegalStateException(getClass().getName() + " makes no row views");
    }

    /** The view above the rows, or null. */
    public View createHeaderView(CustomListView parent) {
        return null;
    }

    /** The view shown when there are no rows, or null (the list asks this one). */
    public View getEmptyView(CustomListView parent) {
        return createPlaceholderView(parent);
    }

    public View createPlaceholderView(CustomListView parent) {
        return null;
    }

    /** Makes the lists that show this adapter build their rows anew. */
    public void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    public void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    public void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }
}
