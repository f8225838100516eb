/*
 * Map feature layer that gives features default styles and keeps a map from each feature to its
 * rendered overlay in step with the feature's visibility. applyStyle fills any missing point, line
 * or polygon style from the layer defaults, and the feature then observes the new style. When the
 * layer is attached, it also replaces the feature's overlay and subscribes to the feature. update
 * reacts to those notifications by rebuilding, removing or first creating the overlay.
 */
package talnolor;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class StyledFeatureRenderer extends FeatureLayer implements Observer {
    public StyledFeatureRenderer(MapListenerRegistry mapListenerRegistry, HashMap hashMap, RenderOptions options) {
        super(mapListenerRegistry, hashMap, options);
    }

    public final void applyStyle(Feature feature) {
        if (feature instanceof Feature) {
            Observable currentPointStyle = feature.pointStyle;
            // A feature that already has a point style keeps it; otherwise the layer default is
            // required, and the method throws IllegalArgumentException when there is none.
            if (currentPointStyle == null) {
                PointStyle fallbackPointStyle = this.defaultPointStyle;
                if (fallbackPointStyle == null) {
                    throw new IllegalArgumentException("Point style cannot be null");
                }
                if (currentPointStyle != null) {
                    currentPointStyle.deleteObserver(feature);
                }
                feature.pointStyle = fallbackPointStyle;
                // The feature observes its new style so that later style changes reach it, and
                // setStyle then applies that style.
                fallbackPointStyle.addObserver(feature);
                feature.setStyle(feature.pointStyle);
            }
            Observable currentLineStyle = feature.lineStyle;
            if (currentLineStyle == null) {
                // The same rule applies as for points: an existing line style is kept, and a
                // missing default throws.
                LineStyle fallbackLineStyle = this.defaultLineStyle;
                if (fallbackLineStyle == null) {
                    throw new IllegalArgumentException("Line string style cannot be null");
                }
                if (currentLineStyle != null) {
                    currentLineStyle.deleteObserver(feature);
                }
                feature.lineStyle = fallbackLineStyle;
                fallbackLineStyle.addObserver(feature);
                feature.setStyle(feature.lineStyle);
            }
            Observable currentPolygonStyle = feature.polygonStyle;
            if (currentPolygonStyle == null) {
                // The same rule applies to polygons, and it is checked only after the point and
                // line styles have been filled.
                PolygonStyle fallbackPolygonStyle = this.defaultPolygonStyle;
                if (fallbackPolygonStyle == null) {
                    throw new IllegalArgumentException("Polygon style cannot be null");
                }
                if (currentPolygonStyle != null) {
                    currentPolygonStyle.deleteObserver(feature);
                }
                feature.polygonStyle = fallbackPolygonStyle;
                fallbackPolygonStyle.addObserver(feature);
                feature.setStyle(feature.polygonStyle);
            }
        }
        // Stays null unless the layer is attached and the feature is visible, so detached or
        // hidden features are recorded with a null overlay.
        RenderedOverlay overlay = null;
        if (this.attached) {
            FeatureMap<RenderedOverlay> rendered = this.renderedFeatures;
            // Any previous overlay for this feature is removed first, so re-styling leaves at most
            // one overlay for it on the map.
            if (rendered.containsKey(feature)) {
                removeOverlay(rendered.get(feature));
            }
            if (feature.isVisible()) {
                if ((Object) feature instanceof LabeledFeature) {
                    if (feature.properties.containsKey("visibility")) {
                        Integer.parseInt(feature.getProperty("visibility"));
                    }
                    throw null;
                }
                overlay = createOverlay(feature, feature.geometry);
            }
        }
        // The entry is written even when the layer is detached, so the feature stays tracked and
        // update can later see that it has no overlay.
        this.renderedFeatures.put(feature, overlay);
        if (this.attached) {
            // java.util.Observable.addObserver ignores an observer that is already registered, so
            // calling applyStyle repeatedly does not duplicate notifications.
            feature.addObserver(this);
        }
    }

    @Override
    public final void update(Observable observable, Object obj) {
        if (observable instanceof Feature) {
            Feature feature = (Feature) observable;
            FeatureMap<RenderedOverlay> rendered = this.renderedFeatures;
            // A feature counts as rendered only when its map entry holds a non-null overlay.
            boolean isRendered = rendered.get(feature) != null;
            // For a rendered, visible feature the overlay is rebuilt, but it is created again only
            // when host is non-null; otherwise the entry stays null.
            if (isRendered && feature.isVisible()) {
                removeOverlay(rendered.get(feature));
                rendered.put(feature, null);
                if (host != null && feature.isVisible()) {
                    rendered.put(feature, createOverlay(feature, feature.geometry));
                }
            } else if (isRendered && !feature.isVisible()) {
                removeOverlay(rendered.get(feature));
                rendered.put(feature, null);
            } else if (!isRendered && feature.isVisible()) {
                applyStyle(feature);
            }
        }
    }
}
