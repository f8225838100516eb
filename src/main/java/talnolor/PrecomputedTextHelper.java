/*
 * Calls build on the given builder and discards the built params.
 */
package talnolor;

import android.text.PrecomputedText;

public final class PrecomputedTextHelper {
    public static void build(PrecomputedText.Params.Builder builder) {
        builder.build();
    }
}
