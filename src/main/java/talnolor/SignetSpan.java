/*
 * Replaces a text range with a signet. getSize reserves the width in the line layout, and draw
 * paints within that width using the same sum of padding, icon and text width. Both methods switch
 * the shared paint to bold when the builder asks and then restore its typeface and colour, so the
 * text around the span is not affected.
 */
package talnolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/**
 * Draws the text it spans as a product signet: the text in the product's colour on its signet
 * background ({@link SignetDrawable}), bold where the builder says so, after an optional icon.
 */
public class SignetSpan extends ReplacementSpan {
    private final SignetDrawable.Builder builder;
    private final SignetDrawable background;
    private final Drawable icon;
    private final int padding;

    public SignetSpan(Context context, SignetDrawable.Builder builder, Drawable icon) {
        this.builder = builder;
        this.background = builder.build();
        this.icon = icon;
        // The padding is 4 dp, rounded to whole pixels. For example, at density 2.75 it is 11 px.
        this.padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    private int iconWidth(Paint.FontMetricsInt fm, Paint paint) {
        if (icon == null) {
            return 0;
        }
        // The icon is scaled to the text height (descent minus ascent) and keeps its aspect ratio.
        // Math.max(1, …) stops a zero or negative intrinsic height from dividing. For example, a
        // height of 40 and a 24×16 icon give 60 plus padding.
        float height = paint.descent() - paint.ascent();
        return Math.round(height * icon.getIntrinsicWidth() / Math.max(1, icon.getIntrinsicHeight())) + padding;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Typeface typeface = paint.getTypeface();
        paint.setTypeface(builder.boldText ? Typeface.DEFAULT_BOLD : typeface);
        int width = Math.round(paint.measureText(text, start, end)) + 2 * padding + iconWidth(fm, paint);
        paint.setTypeface(typeface);
        if (fm != null) {
            // The caller's metrics are filled with the paint's own metrics, so the span does not
            // change the line height.
            paint.getFontMetricsInt(fm);
        }
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Typeface typeface = paint.getTypeface();
        int color = paint.getColor();
        paint.setTypeface(builder.boldText ? Typeface.DEFAULT_BOLD : typeface);
        int iconWidth = iconWidth(null, paint);
        int textWidth = Math.round(paint.measureText(text, start, end));
        // The layout is padding, icon, padding, text, padding; iconWidth already includes the
        // padding after the icon. For example, a 50 px text with 11 px padding and no icon gives a
        // 72 px background.
        background.setBounds(Math.round(x), top, Math.round(x) + textWidth + 2 * padding + iconWidth, bottom);
        background.draw(canvas);
        if (icon != null) {
            // The icon fills the scaled width from x+padding to x+iconWidth and stretches over the
            // full line height.
            icon.setBounds(Math.round(x) + padding, top, Math.round(x) + iconWidth, bottom);
            icon.draw(canvas);
        }
        paint.setColor(builder.foregroundColor);
        canvas.drawText(text, start, end, x + padding + iconWidth, y, paint);
        paint.setColor(color);
        paint.setTypeface(typeface);
    }
}
