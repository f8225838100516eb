/*
 * Copies one MapLayer's settings onto an existing BaseHaitiLayer in place.
 */
package talnolor;

import de.talnolor.data.GeoRect;
import de.talnolor.data.MapLayer;
import de.talnolor.maps.pojo.BaseHaitiLayer;
import de.talnolor.maps.pojo.BoundingBoxKt;

public final class MapLayerMapper {
    public static void applyMapLayer(BaseHaitiLayer toApplyTo, MapLayer layer) {
        toApplyTo.getId();
        toApplyTo.setMinZoomlevel(layer.getMinZoomlevel());
        toApplyTo.setMaxZoomlevel(layer.getMaxZoomlevel());
        toApplyTo.setHosts(layer.getHosts());
        String url = layer.getUrl();
        // A null url leaves the target's current url unchanged.
        if (url != null) {
            toApplyTo.setUrl(url);
        }
        // The retina url is cleared on every call.
        toApplyTo.setRetinaUrl(null);
        GeoRect rect = layer.getBoundingBox();
        // A missing bounding box sets null on the target, which clears any earlier box; the same
        // holds for the maximum box below.
        toApplyTo.setBoundingBox(rect != null ? BoundingBoxKt.toBoundingBox(rect) : null);
        rect = layer.getBoundingBoxMax();
        toApplyTo.setBoundingBoxMax(rect != null ? BoundingBoxKt.toBoundingBox(rect) : null);
        toApplyTo.setNotice(layer.getNotice());
        toApplyTo.setAlpha(layer.getAlpha());
    }
}
