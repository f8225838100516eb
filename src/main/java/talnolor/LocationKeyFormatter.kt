/*
 * Builds a string key from a location's encoded id and type name.
 */
package talnolor

import de.talnolor.maps.LocationParams as LocationKey

object LocationKeyFormatter : (LocationKey) -> String {
    override fun invoke(it: LocationKey): String {
        // The separator is a colon, e.g. "<encoded id>:<type name>".
        return "${KeyUtils.encode(it.location.id)}:${it.type.name}"
    }
}
