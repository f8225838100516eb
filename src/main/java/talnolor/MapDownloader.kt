package talnolor

import android.content.Context
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.ZipInputStream

/**
 * Downloads a network map on a background thread: the zip at the source's URL is stored in the
 * app's files (networkmaps/), its image is unpacked as the source's pngName and the zip removed.
 */
class MapDownloader(context: Context, private val listener: DownloadListener, private val source: MapDownloadSource) {

    interface MapDownloadSource {
        val isReady: Boolean
        val zipName: String
        val pngName: String
        /** The expected size in bytes; 0 when unknown. */
        val size: Int
        val url: String
    }

    private val dir: File = NetworkMap.directory(context)

    fun start() {
        Thread({ download() }, "MapDownloader").start()
    }

    private fun download() {
        val zip = File(dir, source.zipName)
        try {
            dir.mkdirs()
            val connection = URL(source.url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    listener.onLoadingError(RequestError(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, "HTTP " + connection.responseCode, null))
                    return
                }
                connection.inputStream.use { input ->
                    zip.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var loaded = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            loaded += n
                            listener.onLoadingProgress(loaded)
                        }
                    }
                }
            } finally {
                connection.disconnect()
            }
            unpack(zip)
            listener.onLoadingComplete()
        } catch (e: IOException) {
            listener.onLoadingError(RequestError(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, e.message, null))
        } finally {
            zip.delete()
        }
    }

    private fun unpack(zip: File) {
        ZipInputStream(zip.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: throw IOException("no ${source.pngName} in ${source.zipName}")
                if (entry.name == source.pngName) {
                    val target = File(dir, source.pngName)
                    val part = File(dir, source.pngName + ".part")
                    part.outputStream().use { input.copyTo(it) }
                    part.renameTo(target)
                    return
                }
            }
        }
    }
}
