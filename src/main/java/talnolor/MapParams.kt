/*
 * Immutable pair of a map mode and an alternative flag, compared by value.
 */
package talnolor

import de.talnolor.maps.pojo.MapMode

data class MapParams(
    val mode: MapMode,
    val alternative: Boolean
)
