package de.talnolor.data.rss;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** The image of an RSS channel or item: its URL and, once loaded, its bytes (stored as image_data, image_url, image_externalUrl). */
public class RssImage {

    private byte[] content;
    private final String url;
    private final String externalUrl;
    private boolean loaded;

    public RssImage(byte[] content, String url, String externalUrl) {
        this.content = content;
        this.url = url;
        this.externalUrl = externalUrl;
        this.loaded = content != null;
    }

    public byte[] getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getExternalUrl() {
        return externalUrl;
    }

    /** Whether a load has finished; a failed load leaves the content null. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(byte[] content) {
        this.content = content;
        this.loaded = true;
    }

    /** The loaded image as a drawable; null while it is not loaded or when it can't be decoded. */
    public Drawable toDrawable() {
        if (content == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
        return bitmap == null ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
