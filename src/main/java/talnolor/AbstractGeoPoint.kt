package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

/**
 * A reverse lookup through the timetable server: names [point] after the nearest location the
 * server knows around it (LocGeoPos), or after its coordinates when there is none.
 *
 * @param type             type of the requested location; 98 for the current position
 * @param accuracyInMeters accuracy of the point, or null if unknown
 */
abstract class AbstractGeoPoint(
    private val type: Int,
    private val context: Context,
    private val point: GeoPoint,
    private val accuracyInMeters: Int?
) {
    suspend fun execute(): Location {
        val nearest = try {
            HciLocationSearch.nearby(context, point, MAX_DISTANCE, 1).firstOrNull()
        } catch (e: RequestErrorException) {
            null
        }
        return nearest?.copy(wasCurrentPosition = type == 98, accuracyInMeters = accuracyInMeters)
            ?: LocatedItem.createLocation(context, point, type).copy(accuracyInMeters = accuracyInMeters)
    }

    companion object {
        /** How far from the point the named location may lie, in metres. */
        const val MAX_DISTANCE = 1000
    }
}
