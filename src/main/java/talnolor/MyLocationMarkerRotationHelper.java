package talnolor;

import androidx.lifecycle.LifecycleObserver;

import de.talnolor.maps.component.BearingUpdateMode;

/**
 * Turns the map's my-location marker by the device's bearing; it follows the lifecycle of the
 * map it is added to (shown while that is resumed).
 */
public interface MyLocationMarkerRotationHelper extends LifecycleObserver {
    void updateBearingMode(BearingUpdateMode bearingUpdateMode);
}
