/*
 * Function object that passes each bearing update mode it receives, unchanged, to the screen's map
 * controller.
 */
package talnolor

import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.component.BearingUpdateMode

internal class BearingUpdateModeListener(private val screen: MapScreen) : (BearingUpdateMode) -> Unit {
    override fun invoke(mode: BearingUpdateMode) {
        screen.mapController.setBearingUpdateMode(mode)
    }
}
