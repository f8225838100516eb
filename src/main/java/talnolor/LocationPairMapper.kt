/*
 * Builds a start/end pair from the inputs. When UsageHelper reports the status active, it takes
 * the ends of a JourneyLocations source. When inactive, it takes LocationInfo's two points, or
 * RawCoordinates as a start point with a null end. Every other mix gives null.
 */
package talnolor

import de.talnolor.data.GeoPoint
import kotlin.jvm.internal.Lambda

object LocationPairMapper : Function3<UsageStatus?, LocationSource?, LocationData?, KeyValuePair<*, *>?> {
    override fun invoke(p1: UsageStatus?, p2: LocationSource?, p3: LocationData?): KeyValuePair<*, *>? {
        val status = p1
        val source = p2
        val loc = p3
        return if (UsageHelper.isActive(status) && source is JourneyLocations) {
            KeyValuePair(source.getStartLocation(), source.getEndLocation())
        } else if (!UsageHelper.isActive(status) && loc is LocationInfo) {
            KeyValuePair(loc.startPoint, loc.endPoint)
        } else if (!UsageHelper.isActive(status) && loc is RawCoordinates) {
            KeyValuePair(GeoPoint(loc.latitude, loc.longitude), null)
        } else {
            null
        }
    }
}
