/*
 * Converts between the app's Location and the server-side HciLocation in both directions. A
 * location with a remote id is sent only as that id plus its key. Otherwise its name, type,
 * coordinates and station number are copied over. Integer type codes map to HciLocationType values
 * and back; unknown codes become ALL going out and 0 coming in.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

typealias HciLocationConverter = HciLocationMapper

object HciLocationMapper {
    /**
     * Non-null variant: the !! cannot fail, because toHciLocation returns null only for a null
     * input.
     */
    @JvmStatic
    fun getHCILocation(location: Location): HciLocation = toHciLocation(location)!!


    @JvmStatic
    fun toHciLocation(location: Location?): HciLocation? {
        if (location == null) return null
        val hciLoc = HciLocation()

        if (location.remoteId != null) {
            hciLoc.remoteId = location.remoteId
            hciLoc.key = location.createKey()
        } else {
            hciLoc.name = location.name
            // Codes 0 and 5 to 7, and any other unlisted value, become ALL, and ALL maps back to
            // 0, so these codes do not round-trip.
            hciLoc.type = when (location.type) {
                1 -> HciLocationType.S
                2 -> HciLocationType.A
                3 -> HciLocationType.P
                4 -> HciLocationType.C
                8 -> HciLocationType.HL
                9 -> HciLocationType.MCP
                else -> HciLocationType.ALL
            }

            if (location.geoPoint != null) {
                // Longitude is passed first and latitude second, both in E6 units; the location's
                // accuracy in meters is attached to the coordinate.
                hciLoc.coord = HciCoord(location.requireGeoPoint().longitudeE6, location.requireGeoPoint().latitudeE6).apply {
                    accuracy = location.accuracyInMeters
                }
            }
            // 0 means no station number, so the field stays unset; toLocation restores 0 when the
            // number is missing or not numeric.
            if (location.stationNumber != 0) hciLoc.stationNumber = location.stationNumber.toString()
        }
        return hciLoc
    }

    /** A location of a server answer as the app's [Location]. */
    @JvmStatic
    fun toLocation(loc: HciLocation): Location = Location(
        name = loc.name ?: "",
        type = when (loc.type) {
            HciLocationType.S -> 1
            HciLocationType.A -> 2
            HciLocationType.P -> 3
            HciLocationType.C -> 4
            HciLocationType.HL -> 8
            HciLocationType.MCP -> 9
            else -> 0
        },
        geoPoint = loc.coord?.let { GeoPoint(it.yCoordinate, it.xCoordinate) },
        stationNumber = loc.stationNumber?.toIntOrNull() ?: 0,
        remoteId = loc.remoteId
    )
}
