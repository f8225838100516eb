/*
 * Forwards floor selections to the stored map component, which the listener receives untyped.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.floorchooser.FloorChooserAdapter;

public final class FloorChooserListener implements MapFloorEvents.Listener, FloorChooserAdapter.ClickListener {
    public final Object mapComponent;

    public FloorChooserListener(Object obj) {
        this.mapComponent = obj;
    }

    @Override
    public final void onFloorSelected(FloorInfo floor) {
        // If the stored object is of any other type, this cast throws ClassCastException.
        GoogleMapComponent googleMapComponent = (GoogleMapComponent) this.mapComponent;
        GoogleMapComponent.selectFloor(googleMapComponent, floor);
    }
}
