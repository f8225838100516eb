/*
 * Applies a MapConfiguration to the MapScreen when invoked. It first stores the configuration on
 * the screen, then applies it.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import kotlin.jvm.internal.Lambda

class MapConfigurationHandler constructor(val screen: MapScreen) : Lambda<Unit>(1), Function1<MapConfiguration,Unit> {

    override operator fun invoke(p1: MapConfiguration) {
        screen.setMapConfiguration(p1)
        screen.applyConfiguration(p1)
    }
}
