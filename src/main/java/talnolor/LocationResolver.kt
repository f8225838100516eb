package talnolor

import android.content.Context
import de.talnolor.data.Location

/**
 * Loads a location that the map knows only in part (its name and point) from the timetable server:
 * the match of the same name and type nearest to it, else the nearest location around its point.
 */
object LocationResolver {

    suspend fun resolve(context: Context, location: Location, zoomLevel: Int?, matchType: Boolean): Result<Location> = runCatching {
        val point = location.geoPoint
        val matches = location.name.takeIf { it.isNotBlank() }?.let { HciLocationSearch.match(context, it, MAX_MATCHES) }.orEmpty()
            .filter { !matchType || it.type == location.type }
        val nearest = if (point == null) matches.firstOrNull() else matches.minByOrNull { candidate ->
            candidate.geoPoint?.let { de.talnolor.utils.GeoUtils.distance(point, it) } ?: Int.MAX_VALUE
        }
        nearest
            ?: point?.let { HciLocationSearch.nearby(context, it, NEARBY_RADIUS, 1).firstOrNull() }
            ?: throw NoSuchElementException(location.name)
    }

    /** The same, as the favourites call it. */
    suspend fun resolve(location: Location, context: Context, matchType: Boolean): Result<Location> =
        resolve(context, location, null, matchType)

    private const val MAX_MATCHES = 10
    private const val NEARBY_RADIUS = 200
}
