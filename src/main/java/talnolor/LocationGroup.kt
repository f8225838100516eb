/*
 * Group of location entries plus three index values, with a mutable expanded flag.
 */
package talnolor

class LocationGroup internal constructor(
    val locations: List<LocationEntry>,
    val startIndex: Int,
    val endIndex: Int,
    val mrIndex: Int,
) {
    var expanded = false

    override fun toString(): String {
        // first() throws NoSuchElementException if locations is empty.
        val location = locations.first().source.location
        val stationName = location.name + " (" + location.stationNumber + ")"

        // For three entries this gives "[+ 2]", so toString yields e.g. "Name (123)[+ 2], mr=0".
        val moreStations = if (locations.size > 1) "[+ ${locations.size - 1}]" else ""

        return "$stationName$moreStations, mr=$mrIndex"
    }
}
