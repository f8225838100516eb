/*
 * Describes one polyline drawn on a map: a GeoLine plus background and foreground colours that are
 * fixed at construction. Width, style, z-index and highlight stay mutable through the MapShape
 * setters. The list and single-point constructors wrap their input in a new GeoLine and delegate
 * to the GeoLine constructor, so all three set the same fields.
 */
package de.talnolor.maps;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

import talnolor.GeoLine;

import java.util.List;

public class MapLine implements MapShape {
    @NonNull
    public final GeoLine line;
    public final int colorBg;
    public final int colorFg;
    /**
     * Stays 0 until setWidth is called, because no default width is assigned.
     */
    public float width;
    public ShapeStyle style = ShapeStyle.SOLID_STROKED;
    public int zIndex = 0;
    public boolean highlight;

    public MapLine(@NonNull List<GeoPoint> points, int colorBg, int colorFg) {
        this(new GeoLine(points), colorBg, colorFg);
    }

    public MapLine(@NonNull GeoPoint point, int colorBg, int colorFg) {
        this(new GeoLine(point), colorBg, colorFg);
    }

    public MapLine(@NonNull GeoLine line, int colorBg, int colorFg) {
        this.line = line;
        this.colorBg = colorBg;
        this.colorFg = colorFg;
    }

    @Override
    public int getColorBg() {
        return colorBg;
    }

    @Override
    public int getColorFg() {
        return colorFg;
    }

    @Override
    public boolean getHighlight() {
        return highlight;
    }

    @NonNull
    public GeoLine getLine() {
        return line;
    }

    /**
     * Hands back the GeoLine's own points field rather than a copy, so edits through it change
     * this line.
     */
    public List<GeoPoint> getLineAsList() {
        return line.points;
    }

    @Override
    public ShapeStyle getStyle() {
        return style;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public void setStyle(ShapeStyle style) {
        this.style = style;
    }

    @Override
    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
