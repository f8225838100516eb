package de.talnolor.data;

/**
 * Ascent and descent of a section and its highest and lowest point in metres; null where unknown.
 */
public class AltitudeInfo {
    public final Integer ascent;
    public final Integer descent;
    public final Integer maximum;
    public final Integer minimum;

    public AltitudeInfo() {
        this(null, null);
    }

    public AltitudeInfo(Integer ascent, Integer descent) {
        this(ascent, descent, null, null);
    }

    public AltitudeInfo(Integer ascent, Integer descent, Integer maximum, Integer minimum) {
        this.ascent = ascent;
        this.descent = descent;
        this.maximum = maximum;
        this.minimum = minimum;
    }

    public Integer getAscent() {
        return ascent;
    }

    public Integer getDescent() {
        return descent;
    }
}
