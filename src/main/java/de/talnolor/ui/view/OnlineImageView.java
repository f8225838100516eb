/*
 * Downloads and decodes an image on a new thread for every setImageUrl call and hands the bitmap
 * back to the UI thread through post. imageUrl holds the latest requested URL, so a slower earlier
 * download cannot replace a newer one.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** An image view that shows the image found at a URL, loaded in the background. */
public class OnlineImageView extends AppCompatImageView {

    private boolean resizeBitmap;
    private String imageUrl;

    public OnlineImageView(Context context) {
        super(context);
    }

    public OnlineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a loaded image is scaled to the width of the view (keeping its aspect ratio). */
    public void setResizeBitmap(boolean resizeBitmap) {
        this.resizeBitmap = resizeBitmap;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        // The old image is cleared at once, so the view stays empty until the new one arrives, or
        // for good if loading fails.
        setImageDrawable(null);
        new Thread(() -> {
            Bitmap bitmap = load(url);
            post(() -> {
                if (bitmap != null && url.equals(imageUrl)) {
                    setImageBitmap(resizeBitmap ? resize(bitmap) : bitmap);
                }
            });
        }, "OnlineImageView").start();
    }

    private Bitmap resize(Bitmap bitmap) {
        int width = getWidth();
        if (width <= 0 || bitmap.getWidth() == 0) {
            return bitmap;
        }
        // Keeps the aspect ratio: a 200×100 bitmap in a view 400 px wide becomes 400×200, and the
        // result is at least 1 px high.
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    private static Bitmap load(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
