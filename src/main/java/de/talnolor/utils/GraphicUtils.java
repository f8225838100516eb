package de.talnolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Drawables and bitmaps: resource look-up, conversion, scaling, and fresh vector states.
 */
public final class GraphicUtils {

    private GraphicUtils() {
    }

    /**
     * Gives the drawable a state of its own (vector drawables share a cached bitmap between users),
     * so a tint or filter set on it later is drawn anew. Returns the drawable to use.
     */
    public static Drawable invalidateVectorCache(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Drawable own = drawable.mutate();
        own.invalidateSelf();
        return own;
    }

    /** The same for the image, compound drawables and background of a view. */
    public static void invalidateVectorCache(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            ImageView image = (ImageView) view;
            image.setImageDrawable(invalidateVectorCache(image.getDrawable()));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            Drawable[] d = text.getCompoundDrawablesRelative();
            text.setCompoundDrawablesRelativeWithIntrinsicBounds(invalidateVectorCache(d[0]),
                    invalidateVectorCache(d[1]), invalidateVectorCache(d[2]), invalidateVectorCache(d[3]));
        }
        if (view.getBackground() != null) {
            view.setBackground(invalidateVectorCache(view.getBackground()));
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapOrNull(Context context, int drawableResId) {
        Drawable drawable = drawableResId == 0 ? null : ContextCompat.getDrawable(context, drawableResId);
        return drawable == null ? null : toBitmap(drawable);
    }

    /** The drawable as a bitmap whose longer side is {@code size} pixels; null when there is none. */
    public static Bitmap getScaledBitmapOrNull(Context context, int drawableResId, int size) {
        return scale(getBitmapOrNull(context, drawableResId), size);
    }

    /** Scales the bitmap so that its longer side is {@code size} pixels. */
    public static Bitmap scale(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        float factor = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Drawable getDrawableByName(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }
}
