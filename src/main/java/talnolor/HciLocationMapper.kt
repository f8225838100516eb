package talnolor

import de.talnolor.data.Location

object HciLocationMapper {
    @JvmStatic
    fun toHciLocation(location: Location?): HciLocation? {
        if (location == null) return null
        val hciLoc = HciLocation()

        if (location.remoteId != null) {
            hciLoc.remoteId = location.remoteId
            hciLoc.key = location.createKey()
        } else {
            hciLoc.name = location.name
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
                hciLoc.coord = HciCoord(location.requireGeoPoint().longitudeE6, location.requireGeoPoint().latitudeE6).apply {
                    accuracy = location.accuracyInMeters
                }
            }
            if (location.stationNumber != 0) hciLoc.stationNumber = location.stationNumber.toString()
        }
        return hciLoc
    }
}
