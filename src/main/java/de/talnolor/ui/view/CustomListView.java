/*
 * Lays out every row of a CustomListAdapter as direct children, without recycling. setAdapter
 * moves a single observer from the old adapter to the new one. Change notices, a new adapter and a
 * new click listener all run rebuild, which clears the children and asks the adapter for the
 * header, the rows or the empty view anew. Row click listeners are attached only during rebuild,
 * so setting the listener rebuilds.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import talnolor.CustomListAdapter;

/**
 * A list that lays out all the rows of its {@link CustomListAdapter} in a LinearLayout (for short
 * lists inside scrolling screens): header, rows, or the empty view when there are no rows.
 */
public class CustomListView extends LinearLayout {

    /** Told when a row is clicked. */
    public interface OnItemClickListener {
        void onItemClick(int position, View view, CustomListView parent);
    }

    public CustomListAdapter listAdapter;
    public OnItemClickListener itemClickListener;
    /**
     * One fixed instance, so the observer unregistered from an old adapter is the same object that
     * was registered with it.
     */
    private final Runnable observer = this::rebuild;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout defaults to horizontal; vertical is set only when the XML gives no
        // android:orientation of its own.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public CustomListAdapter getAdapter() {
        return listAdapter;
    }

    public void setAdapter(CustomListAdapter adapter) {
        if (listAdapter != null) {
            listAdapter.unregisterObserver(observer);
        }
        listAdapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(observer);
        }
        rebuild();
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        rebuild();
    }

    /** Builds the rows anew from the adapter. */
    public void rebuild() {
        removeAllViews();
        CustomListAdapter adapter = listAdapter;
        if (adapter == null) {
            return;
        }
        View header = adapter.createHeaderView(this);
        if (header != null) {
            addRow(header);
        }
        int count = adapter.getItemCount();
        // With zero rows only the header and the empty view appear.
        if (count == 0) {
            View empty = adapter.getEmptyView(this);
            if (empty != null) {
                addRow(empty);
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            View row = adapter.getView(this, i);
            if (itemClickListener != null) {
                final int position = i;
                row.setOnClickListener(v -> itemClickListener.onItemClick(position, v, this));
            }
            addRow(row);
        }
    }

    private void addRow(View row) {
        // A view still inside another parent would make addView throw, so it is detached first.
        if (row.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) row.getParent()).removeView(row);
        }
        addView(row);
    }
}
