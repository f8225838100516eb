/*
 * Supplies map tile URLs from a MapLayer's tile URL. The constructor fixes density and tile size
 * once. getTileBaseUrl normalises the base URL, adapts it for density and passes it through
 * UrlFactory on every call. getTileUrl then adds zoom and tile coordinates, and a layer without a
 * tile URL yields null from both.
 */
package talnolor;

import android.content.Context;

import de.talnolor.data.MapLayer;
import de.talnolor.maps.TileUrlProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Provides the tile base url of a {@link MapLayer} to the MapsComponent.
 * The provided url is passed through the {@link UrlFactory}.
 */
public final class TalnolorTileUrlProvider implements TileUrlProvider {
    public final Context context;
    public final String baseUrl;
    public final boolean highDensity;
    public final int tileSize;

    public TalnolorTileUrlProvider(MapLayer config, Context context) {
        // The application context is kept, so the provider does not hold on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
        baseUrl = config.tileUrl;
        // A display density of 2 or more counts as high density.
        highDensity = context.getResources().getDisplayMetrics().density >= 2f;
        // Example: density 3 with a URL that UrlUtils supports gives 512-pixel tiles. Density 1.5,
        // or an unsupported or missing URL, gives 256.
        tileSize = highDensity && baseUrl != null && UrlUtils.isSupported(baseUrl) ? 512 : 256;
    }

    @Override
    public String getTileBaseUrl() {
        if (baseUrl == null) {
            return null;
        }
        // Recomputed on each call rather than cached.
        String normalizeUrl = UrlUtils.normalizeUrl(baseUrl);
        String buildBaseUrl = UrlUtils.buildBaseUrl(normalizeUrl, highDensity);
        return UrlFactory.build(context, buildBaseUrl);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public URL getTileUrl(int zoom, int x, int y) {
        String baseUrl = getTileBaseUrl();
        if (baseUrl == null) {
            return null;
        }
        String tileUrlString = UrlUtils.buildTileUrl(x, y, zoom, baseUrl);
        try {
            return new URL(tileUrlString);
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @Override
    public int getMinZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getMaxZoomlevel() {
        return Integer.MIN_VALUE;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // ignored
    }

    @Override
    public String getID() {
        return "";
    }

    @Override
    public int getTileHeight() {
        return tileSize;
    }

    @Override
    public int getTileWidth() {
        return tileSize;
    }

    @Override
    public String getOfflineUrl() {
        return null;
    }

    @Override
    public float getZIndex() {
        return 1_000f;
    }

    @Override
    public boolean isOnlyOnline() {
        return true;
    }

    @Override
    public float getAlpha() {
        return 1;
    }
}
