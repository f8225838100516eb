/*
 * Responds to layout changes of the map container's content view. When the flyout is visible, the
 * view is shifted up. Otherwise the camera is re-centred and the map's top padding is set.
 */
package talnolor;

import android.view.View;

import androidx.lifecycle.LiveData;

import de.talnolor.data.GeoPoint;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.utils.livedata.Event;

/**
 * Applies map padding on layout change.
 */
public final class MapPaddingLayoutListener implements View.OnLayoutChangeListener {
    public final MapContainer mapContainer;
    public final MapViewModel mapViewModel;

    public MapPaddingLayoutListener(MapContainer mapContainer, MapViewModel mapViewModel) {
        this.mapContainer = mapContainer;
        this.mapViewModel = mapViewModel;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        MapContainer mapContainer = this.mapContainer;
        View view = mapContainer.contentView;
        // Events from other views are ignored. The pending flag forces one pass even when the top
        // and bottom edges did not move, and it is cleared here so that happens once.
        if (v == view && (mapContainer.pending || top != oldTop || bottom != oldBottom)) {
            mapContainer.pending = false;
            int contentHeight = MapContainer.getContentHeight(view);
            MapViewModel mapViewModel = this.mapViewModel;
            LiveData<Boolean> flyoutVisible = mapViewModel.flyoutVisible;
            // Example: top 0, bottom 1200 and content height 400 give 800, used as the upward
            // shift or the top padding.
            int height = bottom - top - contentHeight;
            // A null LiveData value counts as hidden.
            if (flyoutVisible.getValue() != null && flyoutVisible.getValue()) {
                view.setTranslationY(-height);
            } else {
                // Re-apply the current camera center unless its latitude or longitude is zero.
                Event<CameraEvent> eventValue = mapViewModel.cameraEvents.getValue();
                if (eventValue != null) {
                    CameraEvent cameraEvent = eventValue.peek();
                    if (cameraEvent != null) {
                        // A null centre passes this check and is passed to setBoundsValue as it
                        // is.
                        if (!(cameraEvent.getCenter() != null && cameraEvent.getCenter().getLatitudeE6() == 0)
                                && !(cameraEvent.getCenter() != null && cameraEvent.getCenter().getLongitudeE6() == 0)) {
                            mapViewModel.zoomToPosition(
                                    new ZoomPositionBuilder().setBoundsValue(cameraEvent.getCenter()).setZoomValue(cameraEvent.getZoom())
                            );
                        }
                    }
                }
                // Padding is set in this branch even when no camera event exists.
                mapViewModel.setMapPaddingTop(height);
            }
        }
    }
}
