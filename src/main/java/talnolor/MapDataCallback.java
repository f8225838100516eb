/*
 * Callback that, when map data arrives, has the owning journey screen's map view model zoom to
 * that data, passing true and null as the extra arguments.
 */
package talnolor;

import de.talnolor.maps.data.MapData;
import de.talnolor.utils.DeferredCallback;

public final class MapDataCallback implements DeferredCallback {
    public final JourneyDetailsScreen owner;

    public MapDataCallback(JourneyDetailsScreen screen) {
        owner = screen;
    }

    @Override
    public final void run(Object obj) {
        MapData mapData = (MapData) obj;
        owner.mapViewModel.zoom(mapData, true, null);
    }
}
