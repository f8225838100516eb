package talnolor;

/**
 * Helpers of enums kept as plain ints, whose constants are numbered from 1.
 */
public final class IntEnums {

    /** All constants of an int enum of {@code count} constants: 1 to count. */
    public static int[] values(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
