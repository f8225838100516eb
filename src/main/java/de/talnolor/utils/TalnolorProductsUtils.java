package de.talnolor.utils;

/** Product sets (bit masks of product classes) as request params write them. */
public final class TalnolorProductsUtils {

    private TalnolorProductsUtils() {
    }

    /** The mask as a string of binary digits (the "productsField" of serialized request params). */
    public static String getProductSetAsString(int mask) {
        return Integer.toBinaryString(mask);
    }
}
