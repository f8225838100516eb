/*
 * Helpers for drawables: stacking an overlay centred on a base image, tinting a mutated drawable,
 * and adding one fixed value to a state array.
 */
package talnolor;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.Arrays;

public final class DrawableUtils {
    public static Drawable combineDrawables(Drawable drawable, Drawable drawable2) {
        // If either input is null, the other is returned unchanged, and two nulls give null.
        if (drawable == null) {
            return drawable2;
        }
        if (drawable2 == null) {
            return drawable;
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable, drawable2});
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // An overlay with no intrinsic size (-1) is given the base's size. An overlay that fits
        // inside the base keeps its own size, and a larger one is fitted into the base at its own
        // aspect ratio. For example, a 100x100 base and a 200x100 overlay give a ratio of 2
        // against 1, so the overlay becomes 100 wide and 50 high.
        if (drawable2.getIntrinsicWidth() != -1 && drawable2.getIntrinsicHeight() != -1) {
            if (drawable2.getIntrinsicWidth() <= drawable.getIntrinsicWidth() && drawable2.getIntrinsicHeight() <= drawable.getIntrinsicHeight()) {
                intrinsicWidth = drawable2.getIntrinsicWidth();
                intrinsicHeight = drawable2.getIntrinsicHeight();
            } else {
                float overlayRatio = (float) drawable2.getIntrinsicWidth() / drawable2.getIntrinsicHeight();
                float baseRatio = (float) drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                if (overlayRatio >= baseRatio) {
                    intrinsicWidth = drawable.getIntrinsicWidth();
                    intrinsicHeight = (int) (intrinsicWidth / overlayRatio);
                } else {
                    intrinsicHeight = drawable.getIntrinsicHeight();
                    intrinsicWidth = (int) (intrinsicHeight * overlayRatio);
                }
            }
        }
        layerDrawable.setLayerSize(1, intrinsicWidth, intrinsicHeight);
        layerDrawable.setLayerGravity(1, 17);
        return layerDrawable;
    }

    public static Drawable applyTint(Drawable drawable, ColorStateList colorStateList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        if (colorStateList != null) {
            // mutate lets the tint change this drawable without changing others that share its
            // state. Without a colour list the input is returned untouched and the mode is
            // ignored.
            drawable = drawable.mutate();
            drawable.setTintList(colorStateList);
            if (mode != null) {
                DrawableTinting.Api21.setTintMode(drawable, mode);
            }
        }
        return drawable;
    }

    public static int[] withCheckedState(int[] states) {
        int length = states.length;
        // Scans in order and stops at the first match or the first 0. For example, {5, 0, 7}
        // becomes a copy with the value in place of the 0, and an array that already holds the
        // value is returned as is. An array with neither grows by one slot, and the value goes at
        // the end.
        for (int i = 0; i < length; i++) {
            int state = states[i];
            if (state == 16842912) {
                return states;
            }
            if (state == 0) {
                int[] copy = (int[]) states.clone();
                copy[i] = 16842912;
                return copy;
            }
        }
        int size = states.length;
        int[] extended = Arrays.copyOf(states, size + 1);
        extended[size] = 16842912;
        return extended;
    }
}
