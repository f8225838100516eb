/*
 * Holds a zero DEFAULT_FLAGS constant and a nested helper that asks a Paint whether its typeface
 * can draw a given string as a glyph.
 */
package talnolor;

import android.graphics.Paint;

public final class TypefaceUtils {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        new ThreadLocal<>();
    }

    public static final class GlyphChecker {
        public static boolean hasGlyph(Paint paint, String glyph) {
            return paint.hasGlyph(glyph);
        }
    }
}
