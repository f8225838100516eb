package de.talnolor.utils

import de.talnolor.data.GeoPoint
import kotlin.math.roundToLong

/**
 * Google's encoded polyline format (five decimal places, each value as the difference to the
 * previous point in base-64 chunks of five bits).
 */
object GooglePolylineUtils {

    @JvmStatic
    fun encode(points: List<GeoPoint>): String {
        val out = StringBuilder()
        var lastLat = 0L
        var lastLon = 0L
        for (point in points) {
            val lat = (point.latitude * 1E5).roundToLong()
            val lon = (point.longitude * 1E5).roundToLong()
            encodeValue(lat - lastLat, out)
            encodeValue(lon - lastLon, out)
            lastLat = lat
            lastLon = lon
        }
        return out.toString()
    }

    /** The points of an encoded polyline; none for null. */
    @JvmStatic
    fun decode(encoded: String?): List<GeoPoint> {
        val points = ArrayList<GeoPoint>()
        if (encoded == null) return points
        var index = 0
        var lat = 0L
        var lon = 0L
        while (index < encoded.length) {
            val dLat = decodeValue(encoded, index)
            index = dLat.second
            val dLon = decodeValue(encoded, index)
            index = dLon.second
            lat += dLat.first
            lon += dLon.first
            points.add(GeoPoint(lat / 1E5, lon / 1E5))
        }
        return points
    }

    private fun encodeValue(value: Long, out: StringBuilder) {
        var v = if (value < 0) (value shl 1).inv() else value shl 1
        while (v >= 0x20) {
            out.append(((0x20 or (v and 0x1f).toInt()) + 63).toChar())
            v = v shr 5
        }
        out.append((v + 63).toInt().toChar())
    }

    /** The value starting at index and the index after it. */
    private fun decodeValue(encoded: String, start: Int): Pair<Long, Int> {
        var index = start
        var result = 0L
        var shift = 0
        var b: Int
        do {
            b = encoded[index++].code - 63
            result = result or ((b and 0x1f).toLong() shl shift)
            shift += 5
        } while (b >= 0x20 && index < encoded.length)
        val value = if (result and 1L != 0L) (result shr 1).inv() else result shr 1
        return Pair(value, index)
    }
}
