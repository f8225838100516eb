/*
 * Span that replaces a run of text with text drawn by a BadgeHelper, optionally followed by a
 * badge at its top-right corner. getSize syncs the helper's text size with the paint and reports
 * the width and font metrics used for layout. draw then uses the same helper to paint inside a
 * rectangle of that width. The rectangle in bounds is reused across draws.
 */
package talnolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class TextBadgeSpan extends ReplacementSpan {
    public final BadgeHelper.Badge badge;
    public final BadgeHelper badgeHelper;
    public final RectF bounds = new RectF();

    public TextBadgeSpan(Context context, BadgeHelper.BadgeStyle badgeStyle, BadgeHelper.Badge badge) {
        this.badge = badge;
        this.badgeHelper = new BadgeHelper(context, badgeStyle);
    }

    @Override // android.text.style.ReplacementSpan
    public final void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence subSequence = charSequence.subSequence(start, end);
        BadgeHelper badgeHelper = this.badgeHelper;
        // The right edge is x plus the helper's measured width, matching the size getSize reports
        // apart from rounding.
        float measure = badgeHelper.measure(start, end, charSequence) + x;
        RectF rectF = this.bounds;
        rectF.set(x, top, measure, bottom);
        badgeHelper.drawText(canvas, subSequence, rectF);
        BadgeHelper.Badge badge = this.badge;
        if (badge != null) {
            // The badge is anchored at the rectangle's top-right corner.
            badgeHelper.drawBadge(canvas, badge, rectF.right, rectF.top);
        }
    }

    @Override // android.text.style.ReplacementSpan
    public final int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        float textSize = paint.getTextSize();
        BadgeHelper badgeHelper = this.badgeHelper;
        // draw never sets the text size itself, so it uses whatever size the last getSize call
        // stored here.
        badgeHelper.setTextSize(textSize);
        if (fontMetricsInt != null) {
            // Example: a helper ascent of -12.4 and descent of 3.6 give ascent and top -12, and
            // descent and bottom 4.
            int round = Math.round(badgeHelper.getAscent());
            fontMetricsInt.ascent = round;
            fontMetricsInt.top = round;
            int round2 = Math.round(badgeHelper.getDescent());
            fontMetricsInt.bottom = round2;
            fontMetricsInt.descent = round2;
        }
        // The width is rounded to the nearest whole pixel.
        return Math.round(badgeHelper.measure(start, end, charSequence));
    }
}
