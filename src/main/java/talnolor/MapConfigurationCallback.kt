/*
 * Stores a received map configuration on the map screen, then applies it.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration

class MapConfigurationCallback(private val mapScreen: MapScreen) : Function1<MapConfiguration, Unit> {
    override fun invoke(mapConfiguration: MapConfiguration) {
        // The field is set first, so it already holds the new value while applying runs.
        mapScreen.mapConfiguration = mapConfiguration
        mapScreen.applyMapConfiguration(mapConfiguration)
    }
}
