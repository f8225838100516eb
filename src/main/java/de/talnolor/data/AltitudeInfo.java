package de.talnolor.data;

/**
 * Ascent and descent of a section in metres; null where unknown.
 */
public class AltitudeInfo {
    public final Integer ascent;
    public final Integer descent;

    public AltitudeInfo() {
        this(null, null);
    }

    public AltitudeInfo(Integer ascent, Integer descent) {
        this.ascent = ascent;
        this.descent = descent;
    }

    public Integer getAscent() {
        return ascent;
    }

    public Integer getDescent() {
        return descent;
    }
}
