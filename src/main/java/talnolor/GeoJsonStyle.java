/*
 * Reads style properties from a GeoJSON-style JSON object and exposes them through
 * StyleProperties: stroke width, colour and opacity, fill colour and opacity, z-index and marker
 * symbol. Every property is null when the JSON is null or lacks the key, except the icon name,
 * which falls back to the given default. Colours are parsed once in the constructor, and the
 * getters only return the stored values.
 */
package talnolor;

import android.graphics.Color;

import de.talnolor.utils.CoreUtilsKt;

import org.json.JSONObject;

public final class GeoJsonStyle implements StyleProperties {
    public final Integer strokeWidth;
    public final Integer strokeColor;
    public final Double strokeOpacity;
    public final Integer fillColor;
    public final Double fillOpacity;
    public final Integer zIndex;
    public final String iconResName;

    public GeoJsonStyle(JSONObject json, String defaultIconResName) {
        // A null JSON object leaves every numeric and colour field null without touching the
        // helpers.
        this.strokeWidth = json != null ? CoreUtilsKt.getIntOrNull(json, "stroke-width") : null;
        Integer strokeColor = null;
        if (json != null) {
            // optString gives an empty string for a missing key, so an empty string is treated as
            // absent before parsing.
            String stroke = json.optString("stroke");
            if (stroke != null && stroke.length() == 0) {
                stroke = null;
            }
            if (stroke != null) {
                // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name and
                // throws IllegalArgumentException for any other string, which fails the whole
                // constructor.
                strokeColor = Color.parseColor(stroke);
            }
        }
        this.strokeColor = strokeColor;
        this.strokeOpacity = json != null ? CoreUtilsKt.getDoubleOrNull(json, "stroke-opacity") : null;
        Integer fillColor = null;
        if (json != null) {
            // Same steps as the stroke colour: a missing or empty fill gives null, and anything
            // else is parsed.
            String fill = json.optString("fill");
            if (fill != null && fill.length() == 0) {
                fill = null;
            }
            if (fill != null) {
                fillColor = Color.parseColor(fill);
            }
        }
        this.fillColor = fillColor;
        this.fillOpacity = json != null ? CoreUtilsKt.getDoubleOrNull(json, "fill-opacity") : null;
        this.zIndex = json != null ? CoreUtilsKt.getIntOrNull(json, "z-index") : null;
        String iconResName = defaultIconResName;
        if (json != null) {
            // marker-symbol replaces the default icon name only when it is present.
            String markerSymbol = CoreUtilsKt.getStringOrNull(json, "marker-symbol");
            if (markerSymbol != null) {
                iconResName = markerSymbol;
            }
        }
        this.iconResName = iconResName;
    }

    @Override
    public final Integer getFillColor() {
        return this.fillColor;
    }

    @Override
    public final Double getFillOpacity() {
        return this.fillOpacity;
    }

    @Override
    public final String getIconResName() {
        return this.iconResName;
    }

    @Override
    public final Integer getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public final Double getStrokeOpacity() {
        return this.strokeOpacity;
    }

    @Override
    public final Integer getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public final Integer getZIndex() {
        return this.zIndex;
    }
}
