/*
 * Runnable that sets the floor chooser adapter's height to the given value minus the view's own
 * top and bottom padding, then refreshes the adapter.
 */
package talnolor;

import de.talnolor.maps.floorchooser.FloorChooserAdapter;
import de.talnolor.maps.floorchooser.FloorChooserView;

public final class FloorChooserPaddingTask implements Runnable {
    public final FloorChooserView floorChooser;
    public final int bottomPadding;

    public FloorChooserPaddingTask(FloorChooserView floorChooser, int bottomPadding) {
        this.floorChooser = floorChooser;
        this.bottomPadding = bottomPadding;
    }

    @Override
    public final void run() {
        FloorChooserView floorChooser = this.floorChooser;
        FloorChooserAdapter adapter = floorChooser.adapter;
        // For example, 400 with 20 padding at the top and 30 at the bottom gives 350; the height
        // goes negative when the padding adds up to more than the given value.
        int pad = (this.bottomPadding - floorChooser.getPaddingBottom()) - floorChooser.getPaddingTop();
        adapter.height = pad;
        adapter.refresh();
    }
}
