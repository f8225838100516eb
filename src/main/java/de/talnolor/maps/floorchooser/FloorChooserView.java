/*
 * Compact floor chooser drawn as a RecyclerView. The constructor builds a FloorChooserAdapter
 * whose minimum row height comes from a dimension resource and whose click handlers hold this
 * view, and it installs a reversed FloorLayoutManager. Height changes go to a posted
 * FloorChooserPaddingTask. setup connects the model's floors and selected floor to observers of
 * this view, so data arrives only after setup with a non-null model and owner.
 */
package de.talnolor.maps.floorchooser;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.map.R;
import de.talnolor.data.FloorEntry;

import talnolor.FloorChooserEntryHandler;
import talnolor.FloorChooserMoreHandler;
import talnolor.FloorChooserPaddingTask;
import talnolor.FloorChooserViewModel;
import talnolor.FloorLayoutManager;
import talnolor.FloorsObserver;
import androidx.lifecycle.LifecycleOwner;
import talnolor.TextObserver;

import java.util.ArrayList;

public class FloorChooserView extends RecyclerView {

    public FloorChooserAdapter adapter;
    public FloorChooserViewModel model;
    public LifecycleOwner lifecycleOwner;
    @Nullable
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    public final ArrayList pendingEntries = new ArrayList<>();

    public FloorChooserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The pixel size of haf_minheight_normal is what the adapter's visibleCount divides its
        // height by.
        int minItemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.haf_minheight_normal);
        FloorChooserEntryHandler entryClickListener = new FloorChooserEntryHandler(this);
        FloorChooserMoreHandler moreClickListener = new FloorChooserMoreHandler(this);
        adapter = new FloorChooserAdapter(minItemHeight, entryClickListener, moreClickListener);
        setAdapter(adapter);
        getContext();
        FloorLayoutManager linearLayoutManager = new FloorLayoutManager();
        // Reverse layout flips the drawing order, so adapter position 0, the "more" row on
        // overflow, lands at the far end of the list.
        linearLayoutManager.setReverseLayout(true);
        setLayoutManager(linearLayoutManager);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Width-only changes are ignored. The task is posted, so it runs later on the UI thread
        // with the new height rather than inside onSizeChanged.
        if (h != oldh) {
            post(new FloorChooserPaddingTask(this, h));
        }
    }

    public void setup(FloorChooserViewModel model, LifecycleOwner lifecycleOwner) {
        this.model = model;
        this.lifecycleOwner = lifecycleOwner;

        // Both values are stored even when the method returns early, but observers are registered
        // only when both are non-null.
        if (this.model == null || this.lifecycleOwner == null) {
            return;
        }

        this.model.floors.observe(this.lifecycleOwner, new FloorsObserver(this, 0));
        this.model.selectedFloor.observe(this.lifecycleOwner, new TextObserver(0, this));
    }

    public interface FloorSelectListener {
        void onFloorSelected(FloorEntry entry);
    }
}
