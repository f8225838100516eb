package talnolor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/** Images loaded by [ImageLoader2], by URL. */
object ImageCache {
    enum class CacheMode {
        /** A kept image is used as it is. */
        USE_CACHE,

        /** The image is loaded again; the kept one serves only when loading fails. */
        MUST_REVALIDATE
    }

    private val images = LruCache<String, Bitmap>(32)

    fun get(url: String): Bitmap? = images.get(url)

    fun put(url: String, image: Bitmap) {
        images.put(url, image)
    }
}

/** Loads an image over HTTP, scaled to [width] x [height] unless these are -1. */
object ImageLoader2 {
    suspend fun load(url: String, mode: ImageCache.CacheMode, width: Int, height: Int): Result<Bitmap> = withContext(Dispatchers.IO) {
        val kept = ImageCache.get(url)
        if (kept != null && mode == ImageCache.CacheMode.USE_CACHE) {
            return@withContext Result.success(kept)
        }
        val loaded = runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.inputStream.use { BitmapFactory.decodeStream(it) } ?: throw IllegalStateException("not an image: $url")
            } finally {
                connection.disconnect()
            }
        }.map { if (width > 0 && height > 0) Bitmap.createScaledBitmap(it, width, height, true) else it }
        loaded.onSuccess { ImageCache.put(url, it) }
        if (loaded.isFailure && kept != null) Result.success(kept) else loaded
    }
}
