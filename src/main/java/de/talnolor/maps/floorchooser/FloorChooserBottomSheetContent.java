/*
 * Bottom sheet body listing every floor. The constructor inflates the sheet layout into this
 * vertical LinearLayout and adds dividers to its RecyclerView. setup then attaches a
 * FloorEntryAdapter and subscribes to the model's floors and selected floor. adapter stays null
 * until setup runs.
 */
package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;

import talnolor.FloorChooserViewModel;
import androidx.lifecycle.LifecycleOwner;
import talnolor.ListDividerDecoration;
import talnolor.SheetFloorsObserver;
import talnolor.SheetSelectionObserver;

public class FloorChooserBottomSheetContent extends LinearLayout {
    public FloorEntryAdapter adapter;
    public RecyclerView recyclerView;
    public FloorChooserViewModel model;

    public FloorChooserBottomSheetContent(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        View.inflate(getContext(), R.layout.haf_view_floor_chooser_bottom_sheet, this);

        recyclerView = findViewById(R.id.view_map_floor_chooser_bottom_sheet_content);
        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
    }

    /**
     * Both observers are bound to lifecycleOwner and receive this view. With a null model the
     * adapter is still attached, but nothing here fills its entries.
     */
    public void setup(FloorChooserViewModel model, LifecycleOwner lifecycleOwner, FloorEntryAdapter.EntryListener entryListener) {
        this.model = model;
        adapter = new FloorEntryAdapter(entryListener);
        recyclerView.setAdapter(adapter);
        if (this.model != null) {
            this.model.floors.observe(lifecycleOwner, new SheetFloorsObserver(1, this));
            this.model.selectedFloor.observe(lifecycleOwner, new SheetSelectionObserver(1, this));
        }
    }
}
