/*
 * Immutable pair of an optional maximum count and a scale. Both the no-argument and the int
 * constructor give a null count and a scale of -1.0.
 */
package talnolor;

public final class DistanceValue {
    public final Integer maxCount;

    public final double scale;

    public DistanceValue() {
        this(0);
    }

    public DistanceValue(int ignored) {
        this(null, -1.0);
    }

    public DistanceValue(Integer maxCount, double scale) {
        this.maxCount = maxCount;
        this.scale = scale;
    }
}
