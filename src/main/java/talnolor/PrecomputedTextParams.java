/*
 * Creates a PrecomputedText.Params.Builder for the given TextPaint; PrecomputedText requires
 * Android API 28 or later.
 */
package talnolor;

import android.text.PrecomputedText;
import android.text.TextPaint;

public final class PrecomputedTextParams {
    public static PrecomputedText.Params.Builder newParamsBuilder(TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
