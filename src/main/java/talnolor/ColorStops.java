/*
 * Holds a gradient's colors and their positions as two parallel arrays of equal length, filled
 * from lists or spread evenly between 0 and 1 for two or three colors.
 */
package talnolor;

import java.util.ArrayList;

public final class ColorStops {
    public final float[] positions;
    public final int[] colors;

    /**
     * Copies index by index, so offsets needs at least as many entries as colorStops; any extra
     * offsets are ignored.
     */
    public ColorStops(ArrayList<Integer> colorStops, ArrayList<Float> offsets) {
        int size = colorStops.size();
        this.colors = new int[size];
        this.positions = new float[size];
        for (int i = 0; i < size; i++) {
            this.colors[i] = colorStops.get(i);
            this.positions[i] = offsets.get(i);
        }
    }

    public ColorStops(int startColor, int endColor) {
        this.colors = new int[]{startColor, endColor};
        this.positions = new float[]{0, 1};
    }

    public ColorStops(int lightColor, int midColor, int darkColor) {
        this.colors = new int[]{lightColor, midColor, darkColor};
        this.positions = new float[]{0, 0.5f, 1};
    }
}
