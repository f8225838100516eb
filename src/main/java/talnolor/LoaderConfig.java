/*
 * Abstract base that ties a tile cache, map view, message handler and image layer together for
 * tile loading. The constructor and setLayer both set this object as the layer's config. Load
 * callbacks post a handler message code and store each loaded tile in the cache, marking whether
 * it is currently visible. Subclasses supply the tile source, attach and detach steps, drawable
 * lookup and tile size.
 */
package talnolor;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import de.talnolor.haconmap.view.MapView;

import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class LoaderConfig implements TileLoadCallback {
    public final TileCache cache;
    public final Context context;
    public ImageLoader layer;
    public final MapView mapView;
    public final TileHandler handler;

    public LoaderConfig(Context context, ImageLoader layer, MapView mapView, TileHandler handler, TileCache cache) {
        this.cache = cache;
        this.mapView = mapView;
        this.handler = handler;
        this.layer = layer;
        // Back-reference so that the layer can reach this config.
        layer.config = this;
        this.context = context;
    }

    @Override
    public void onTileRequested(ImageKey imageKey, TileRequestListener listener) {
        SparseArray<TileMessage> messages = TileMessage.messages;
        // A tile request only posts empty message 1 to the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onTileLoaded(ImageKey imageKey, BitmapDrawable d) {
        // A tile counts as scheduled only if its zoom equals the map's current zoom and its x and
        // y match a visible tile key. A tile loaded at zoom 12 while the map shows 13 goes
        // straight to the message-2 path.
        if ((imageKey.zoom == this.mapView.getZoomLevel(true))) {
            List<ImageKey> tileKeyList = this.mapView.tileGrid.visibleTiles;
            // If the visible tile list has not been computed yet, the grid is updated with "" and
            // the list is read again.
            if (tileKeyList == null) {
                mapView.tileGrid.update("");
                tileKeyList = this.mapView.tileGrid.visibleTiles;
            }
            boolean isInSchedule = false;
            for (ImageKey imageKey1 : tileKeyList) {
                if (imageKey1.x == imageKey.x && imageKey1.y == imageKey.y) {
                    isInSchedule = true;
                    break;
                }
            }
            // Visible tiles post message 0 and are stored with true; all others post message 2 and
            // are stored with false.
            if (isInSchedule) {
                SparseArray<TileMessage> messages = TileMessage.messages;
                handler.sendEmptyMessage(0);
                cache.putTile(layer, imageKey, d, true);
                return;
            }
        }
        SparseArray<TileMessage> messages = TileMessage.messages;
        handler.sendEmptyMessage(2);
        cache.putTile(layer, imageKey, d, false);
    }

    public final void clearCache() {
        // Both the memory cache and the storage are cleared while holding the write lock, so
        // readers using the same lock wait until both are cleared.
        ReentrantReadWriteLock lock = this.cache.lock;
        lock.writeLock().lock();
        cache.memoryCache.trimToSize(-1);
        cache.storage.clear();
        lock.writeLock().unlock();
    }

    public void setLayer(ImageLoader layer) {
        this.layer = layer;
        this.layer.config = this;
        // Switching layers drops every cached tile.
        clearCache();
    }

    public abstract void setSource(TileSource t);

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract Drawable getTileDrawable(ImageKey imageKey);

    public abstract int getTileWidth();

    public abstract int getTileHeight();

    /**
     * enumeration of possible tile sources (file system, download, zip file)
     */
    public enum TileSource {
        /**
         * Where tiles come from: the file system, a download or a zip file.
         */
        FILESYSTEM, DOWNLOAD, ZIPFILE
    }
}
