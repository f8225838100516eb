/*
 * Callback that adds each geometry in the set to the screen's map view model, one call per
 * element, and does nothing for an empty set.
 */
package talnolor

import de.talnolor.data.MapGeometry
import de.talnolor.map.screen.MapScreen

class MapGeometryAdder(val screen: MapScreen) : (Set<MapGeometry>) -> Unit {

    override fun invoke(addedGeometries: Set<MapGeometry>) {
        addedGeometries.forEach { screen.mapViewModel().addMapGeometry(it) }
    }
}
