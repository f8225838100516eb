/*
 * Supplies map tiles for a single zoom level, 0, and every tile is the same white 256 by 256
 * bitmap carrying two lines of black text. createTask gives the base provider a
 * DrawActivationTask, and that task's createTile ignores the requested key, so every request gets
 * an identical image.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public final class ActivationTileProvider extends BaseTileProvider {

    public ActivationTileProvider(Context context, ImageLoader imageLoader, TileStore imageStore) {
        super(context, 1, imageStore, imageLoader);
    }

    @Override
    public final int getMinZoom() {
        // Minimum and maximum zoom are both 0, which limits this provider to one zoom level.
        return 0;
    }

    @Override
    public final int getMaxZoom() {
        return 0;
    }

    @Override
    public final Runnable createTask() {
        return new DrawActivationTask(context);
    }

    public final class DrawActivationTask extends BaseDrawTask {

        public DrawActivationTask(Context context) {
            super(context);
        }

        @Override
        public final BitmapDrawable createTile(ImageKey key) {
            // The tile is always 256 pixels square with a 32-bit ARGB config, whatever the key
            // asks for.
            int dimension = 256;
            Bitmap bitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);

            Paint paint = new Paint();
            paint.setTextSize(40);
            // With 40 px text, the baselines sit at y 83 and 133, and the second line starts
            // further in, at x 50 instead of 25.
            canvas.drawText("no provider", 25, 83, paint);
            canvas.drawText("activated", 50, 133, paint);

            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }
}
