/*
 * Reads a ProgressBar's indeterminate and progress drawables from its style and replaces them with
 * tiled copies. applyStyle rebuilds an AnimationDrawable frame by frame and passes the progress
 * drawable as a whole to tileDrawable. tileDrawable recurses through wrapping and layer drawables
 * and turns each BitmapDrawable into a rounded ShapeDrawable painted with a repeating bitmap
 * shader. Animation frames, and layers with the progress or secondary progress id, are further
 * wrapped in a horizontal ClipDrawable, so the drawable level controls how much of them shows.
 */
package talnolor;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * Applies the correct layer-styled tiled drawable to the indeterminate and
 * horizontal ProgressBars.
 */
public class ProgressBarDrawableHelper {
    public final ProgressBar progressBar;
    /**
     * First bitmap met by tileDrawable; later bitmaps never replace it, though each BitmapDrawable
     * is still drawn with its own bitmap.
     */
    public Bitmap tileBitmap;

    /**
     * The attribute order fixes the indices read in applyStyle: 0 for the indeterminate drawable
     * and 1 for the progress drawable.
     */
    public static final int ATTRS[] = new int[]{
            android.R.attr.indeterminateDrawable,
            android.R.attr.progressDrawable
    };

    public ProgressBarDrawableHelper(final ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void applyStyle(final AttributeSet attrs, final int defStyleAttr) {
        StyledAttributes attributes = StyledAttributes.obtainStyled(progressBar.getContext(), attrs, ATTRS, defStyleAttr);

        Drawable indeterminateDrawable = attributes.getDrawable(0);
        if (indeterminateDrawable != null) {
            // Only an AnimationDrawable is rebuilt; an indeterminate drawable of any other type is
            // set without tiling.
            if (indeterminateDrawable instanceof AnimationDrawable) {
                final AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
                final int numberOfFrames = animationDrawable.getNumberOfFrames();
                final AnimationDrawable newAnimationDrawable = new AnimationDrawable();
                newAnimationDrawable.setOneShot(animationDrawable.isOneShot());

                for (int i = 0; i < numberOfFrames; i++) {
                    Drawable frame = animationDrawable.getFrame(i);
                    frame = tileDrawable(frame, true);
                    // 10000 is the maximum drawable level, so each clipped frame shows in full
                    // instead of being clipped away at the default level 0.
                    frame.setLevel(10000);
                    // Frame durations, like the one-shot flag above, are copied from the original
                    // animation.
                    newAnimationDrawable.addFrame(frame, animationDrawable.getDuration(i));
                }
                newAnimationDrawable.setLevel(10000);
                indeterminateDrawable = newAnimationDrawable;
            }
            progressBar.setIndeterminateDrawable(indeterminateDrawable);
        }

        Drawable progressDrawable = attributes.getDrawable(1);
        if (progressDrawable != null) {
            // The top-level progress drawable is not clipped; inside tileDrawable, the layer ids
            // decide which parts get clipped.
            progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }

        attributes.recycle();
    }

    public final Drawable tileDrawable(Drawable drawable, final boolean isFrameOfAnimation) {
        // Wrapped content is replaced in place, and the same wrapper comes back through the final
        // return.
        if (drawable instanceof WrappingDrawable) {
            Drawable internalDrawable = ((WrappingDrawable) drawable).getWrappedDrawable();
            if (internalDrawable != null) {
                ((WrappingDrawable) drawable).setWrappedDrawable(tileDrawable(internalDrawable, isFrameOfAnimation));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            final int numberOfLayers = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[numberOfLayers];

            for (int i = 0; i < numberOfLayers; i++) {
                int id = background.getId(i);
                // Clipping is requested only for the progress and secondary progress layers, so a
                // background layer stays unclipped.
                outDrawables[i] = tileDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }

            // A new LayerDrawable is needed because its layers are fixed at construction; the loop
            // below copies each layer's id, gravity, size and insets so the layout matches the
            // original.
            LayerDrawable newBg = new LayerDrawable(outDrawables);

            for (int i = 0; i < numberOfLayers; i++) {
                newBg.setId(i, background.getId(i));
                newBg.setLayerGravity(i, background.getLayerGravity(i));
                newBg.setLayerWidth(i, background.getLayerWidth(i));
                newBg.setLayerHeight(i, background.getLayerHeight(i));
                newBg.setLayerInsetLeft(i, background.getLayerInsetLeft(i));
                newBg.setLayerInsetRight(i, background.getLayerInsetRight(i));
                newBg.setLayerInsetTop(i, background.getLayerInsetTop(i));
                newBg.setLayerInsetBottom(i, background.getLayerInsetBottom(i));
                newBg.setLayerInsetStart(i, background.getLayerInsetStart(i));
                newBg.setLayerInsetEnd(i, background.getLayerInsetEnd(i));
            }

            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            final Bitmap tileBitmap = bitmapDrawable.getBitmap();
            if (this.tileBitmap == null) {
                this.tileBitmap = tileBitmap;
            }

            // Eight radii give the x and y radius for each of the four corners, 5 pixels each.
            final float[] roundedCorners = new float[] { 5, 5, 5, 5, 5, 5, 5, 5 };
            RoundRectShape tagButtonRect = new RoundRectShape(roundedCorners, null, null);
            ShapeDrawable shapeDrawable = new ShapeDrawable(tagButtonRect);

            drawable = shapeDrawable;

            // REPEAT tiles the bitmap horizontally, while CLAMP extends its edge pixels
            // vertically.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);

            // Carries over the original drawable's color filter so any tint still applies to the
            // tiled shape.
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());

            // Gravity LEFT with horizontal clipping makes the visible part grow from the left edge
            // as the level rises; for example, level 5000 shows the left half.
            if (isFrameOfAnimation) {
                return new ClipDrawable(drawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
            } else {
                return drawable;
            }
        }
        // Drawables of any other type are returned unchanged.
        return drawable;
    }
}
