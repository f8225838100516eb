/*
 * LiveData Observer that does one of two jobs chosen by kind. Kind 0 gets CameraEvents and shows,
 * hides or turns the compass of a DefaultMapContent, using the MapViewModel's current map
 * configuration. Any other kind gets ExternalLinks and rebinds a Button's click listener on a
 * ConnectionDetailsScreen. The value delivered to onChanged is cast to the type its kind expects,
 * so a mismatch fails with ClassCastException.
 */
package talnolor;

import androidx.lifecycle.Observer;
import android.view.View;
import android.widget.Button;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.events.CameraEvent;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.tariff.ExternalLink;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

public final class MapOrDetailsObserver implements Observer {
    public final Object source;
    public final int kind;
    public final Object target;

    /**
     * Arguments are stored as kind, then target (the object being changed), then source (the view
     * model or button that supplies context).
     */
    public MapOrDetailsObserver(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.source = obj2;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = this.kind;
        boolean z = true;

        Object obj2 = this.source;
        switch (i) {
            case 0:
                DefaultMapContent defaultMapContent = ((DefaultMapContent) this.target);
                MapViewModel mapViewModel = ((MapViewModel) obj2);
                CameraEvent cameraEvent = (CameraEvent) obj;
                int i2 = DefaultMapContent.NO_ID;
                // An event that lacks a bearing or a tilt, or content without a compass view,
                // leaves the compass exactly as it was.
                if (cameraEvent.getBearing() != null && cameraEvent.getTilt() != null && defaultMapContent.compassView != null) {
                    MapConfiguration mapConfiguration = (MapConfiguration) mapViewModel.mapConfiguration.getValue();
                    // The compass is managed only while the configuration allows rotation or tilt.
                    // A null configuration counts as allowing neither, so the method returns
                    // without touching the compass.
                    if (mapConfiguration == null || !mapConfiguration.isRotationEnabled()) {
                        MapConfiguration mapConfiguration2 = (MapConfiguration) mapViewModel.mapConfiguration.getValue();
                        if (mapConfiguration2 == null || !mapConfiguration2.isTiltEnabled()) {
                            z = false;
                        }
                        if (!z) {
                            return;
                        }
                    }
                    // A bearing of 0 with a tilt of 0 needs no compass, so it is hidden; any
                    // non-zero bearing or tilt makes it visible.
                    if (cameraEvent.getBearing().floatValue() == 0.0f && cameraEvent.getTilt().floatValue() == 0.0f) {
                        defaultMapContent.compassView.setVisibility(View.GONE);
                        return;
                    }
                    defaultMapContent.compassView.setVisibility(View.VISIBLE);
                    // The orientation is the negated bearing: a camera bearing of 90 turns the
                    // compass to -90, opposite to the camera's turn.
                    defaultMapContent.compassView.setOrientation(-cameraEvent.getBearing());
                    return;
                }
                return;
            default:
                ConnectionDetailsScreen connectionDetailsScreen = (ConnectionDetailsScreen) this.target;
                Button button = (Button) this.source;
                ExternalLink externalLink = (ExternalLink) obj;
                int i3 = ConnectionDetailsScreen.NO_ID;
                // Each new ExternalLink replaces the button's listener, so a click acts on the
                // latest link delivered.
                button.setOnClickListener(new ViewClickListener(1, connectionDetailsScreen, externalLink));
        }
    }
}
