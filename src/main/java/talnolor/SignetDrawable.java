/*
 * Paints a product signet's background in one of two ways: as the drawable found by
 * backgroundResourceKey, stretched to the bounds, or as a filled rounded box in backgroundColor
 * with an optional border. The drawable is looked up once in the constructor. draw reads the
 * builder's colours on every call, so colour changes made after build show on the next draw.
 * foregroundColor and boldText are not read here; SignetSpan reads them.
 */
package talnolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import de.talnolor.utils.GraphicUtils;

/**
 * The background of a product signet: a rounded box in the product's background colour with its
 * border colour, or the drawable that the product's background resource key names.
 */
public class SignetDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused by every draw; it is reset from the bounds each time before it is
     * inset.
     */
    private final RectF rect = new RectF();
    private final Builder builder;
    private final Drawable background;
    private final float radius;
    private final float borderWidth;

    private SignetDrawable(Builder builder) {
        this.builder = builder;
        float density = builder.context.getResources().getDisplayMetrics().density;
        // The radius is 3 dp and the border is 1 dp. For example, at density 2 the corners get a 6
        // px radius and the border is 2 px wide.
        this.radius = 3 * density;
        this.borderWidth = density;
        // With no key, no lookup is made. If the lookup returns null, draw falls back to the
        // rounded box.
        this.background = builder.backgroundResourceKey == null ? null
                : GraphicUtils.getDrawableByName(builder.context, builder.backgroundResourceKey);
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null) {
            background.setBounds(getBounds());
            background.draw(canvas);
            // The resource drawable replaces the box entirely, so no border is drawn over it.
            return;
        }
        rect.set(getBounds());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(builder.backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // A border colour of 0 means the signet has no border.
        if (builder.borderColor != 0) {
            // A stroke is centred on its path, so the rect is first inset by half the stroke width
            // to keep the border inside the bounds. For example, a 2 px border gives a 1 px inset.
            rect.inset(borderWidth / 2, borderWidth / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(builder.borderColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The result is translucent because the rounded corners leave pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }

    /** The colours and text style of a signet. */
    public static class Builder {
        public final Context context;
        public int backgroundColor;
        public int foregroundColor;
        public int borderColor;
        public String backgroundResourceKey;
        public boolean boldText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setColors(int backgroundColor, int foregroundColor, int borderColor) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            this.borderColor = borderColor;
            return this;
        }

        public SignetDrawable build() {
            return new SignetDrawable(this);
        }
    }
}
