package talnolor;

import androidx.lifecycle.Observer;
import de.talnolor.maps.view.DefaultMapContent;
import de.talnolor.utils.ViewUtils;

/** Observer of visibility changes. */
public final class MapContentVisibilityObserver implements Observer<Boolean> {

    public final DefaultMapContent mapContent;

    public MapContentVisibilityObserver(DefaultMapContent mapContent) {
        this.mapContent = mapContent;
    }

    /**
     * A null value throws when it is unboxed for the OR.
     */
    @Override
    public final void onChanged(Boolean visible) {
        // The request is stored even while forceVisible keeps the overlay shown.
        mapContent.requestedVisible = visible;
        // the view stays shown while the content forces it
        ViewUtils.setVisible(mapContent.overlayView, visible || mapContent.forceVisible);
    }

}
