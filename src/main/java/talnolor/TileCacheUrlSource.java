/*
 * Tile source for ImageLoader that builds a cache path or a URL for each tile key. It requires a
 * non-empty cache name. Hi-DPI mode is used when the display density is at least 2 and the
 * template contains ${scale}; it gives 512-pixel tiles and substitutes 2. Coordinates are shifted
 * before use: zoom by 3, x by 4·2^zoom and y by 3·2^zoom.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class TileCacheUrlSource extends ImageLoader {

    public final String cacheName;
    public final String urlTemplate;
    public final boolean hiDpi;


    public TileCacheUrlSource(Context context, String cacheName, String urlTemplate) {
        super(0, 4, 256, context, "HAITI");
        if (TextUtils.isEmpty(cacheName)) {
            throw new IllegalArgumentException("Cache can not be empty!");
        }
        this.cacheName = cacheName;
        this.urlTemplate = urlTemplate;
        // Both conditions are needed, so a template without ${scale} keeps 256-pixel tiles even on
        // dense screens.
        this.hiDpi = context.getResources().getDisplayMetrics().density >= 2 && urlTemplate.contains("${scale}");
    }

    @Override
    public final String getName() {
        // The base loader's name is followed by the cache name, so each cache gets its own
        // subdirectory.
        return this.name + File.separator + this.cacheName;
    }

    @Override
    public final int getScale() {
        return this.hiDpi ? 512 : 256;
    }

    @Override
    public final String getKey(ImageKey key) {
        // For zoom 1, x 0, y 1 the results are z = 4, x = 2·4 + 0 = 8 and y = 2·3 + 1 = 7.
        int z = key.zoom + 3;
        long x = (long) Math.pow(2, key.zoom) * 4 + key.x;
        long y = (long) Math.pow(2, key.zoom) * 3 + key.y;
        String result = urlTemplate;
        // Without placeholders, the whole template is the base of a path of the form
        // base/cache/z/x/y plus the loader's extension.
        if (!result.contains("${")) {
            return new StringBuffer().append(result.indexOf("${") >= 0 ? result.substring(0, result.indexOf("${")) : result).append(File.separator).append(cacheName).append(File.separator).append(z).append(File.separator).append(x).append(File.separator).append(y).append(extension).toString();
        } else {
            // Replaces ${x}, ${y}, ${z}, ${cache} and ${scale}; any other placeholder is left as
            // written.
            return result.replace("${x}", x + "").replace("${y}", y + "").replace("${z}", z + "").replace("${cache}", cacheName).replace("${scale}", this.hiDpi ? "2" : "1");
        }
    }
}
