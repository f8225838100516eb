// Route /networkmaps/ of the stand-in server (http://127.0.0.1:8088/): stands in for the server the
// network maps are downloaded from (configuration key NETWORKMAP_URL). `GET /networkmaps/<name>.zip`
// draws the map from the stand-in network (stubs/de/talnolor/standin/network.json): "net" all lines,
// any other name the lines of that category (S, RE, ...); the zip holds the image as <name>.png.
package talnolor

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import de.talnolor.standin.Network
import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

class NetworkMapRoute(private val network: () -> Network) : HttpHandler {

    override fun handle(exchange: HttpExchange) {
        try {
            val name = exchange.requestURI.path.substringAfterLast('/').removeSuffix(".zip")
            val body = zip(name)
            if (body == null) {
                exchange.sendResponseHeaders(404, -1)
            } else {
                exchange.responseHeaders.add("Content-Type", "application/zip")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
        } finally {
            exchange.close()
        }
    }

    /** The zip of map [name]; null when no line belongs to it. */
    fun zip(name: String): ByteArray? {
        val png = draw(name) ?: return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("$name.png"))
            zip.write(png)
            zip.closeEntry()
        }
        return out.toByteArray()
    }

    private fun draw(name: String): ByteArray? {
        val lines = network().lines.filter { name == "net" || it.cat == name }
        if (lines.isEmpty()) return null
        val stations = lines.flatMap { it.stops }.distinct()
        val minLat = stations.minOf { it.latE6 }; val maxLat = stations.maxOf { it.latE6 }
        val minLon = stations.minOf { it.lonE6 }; val maxLon = stations.maxOf { it.lonE6 }
        val w = 800; val h = 600; val m = 60
        fun x(lon: Int) = m + ((lon - minLon).toDouble() / maxOf(1, maxLon - minLon) * (w - 2 * m)).toInt()
        fun y(lat: Int) = h - m - ((lat - minLat).toDouble() / maxOf(1, maxLat - minLat) * (h - 2 * m)).toInt()
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, w, h)
        g.stroke = BasicStroke(6f)
        for (line in lines) {
            g.color = Color.getHSBColor((line.name.hashCode() and 0xff) / 255f, 0.8f, 0.8f)
            line.stops.zipWithNext().forEach { (a, b) -> g.drawLine(x(a.lonE6), y(a.latE6), x(b.lonE6), y(b.latE6)) }
        }
        for (s in stations) {
            g.color = Color.BLACK
            g.fillOval(x(s.lonE6) - 6, y(s.latE6) - 6, 12, 12)
            g.drawString(s.name, x(s.lonE6) + 8, y(s.latE6) - 8)
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
