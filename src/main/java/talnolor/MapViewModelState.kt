package talnolor

import de.talnolor.maps.data.MapData
import de.talnolor.maps.flyout.Flyout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The map data drawn for a [MapDataKey]. */
data class MapDataObject(val key: MapDataKey, val mapData: MapData)

/** The name MapDataUpdateCoroutine gives [MapDataObject]. */
typealias MapDataEntry = MapDataObject

/** Map data from further sources than the view model's own objects, as one flow. */
class MapDataSource {
    val flow: StateFlow<List<MapDataObject>> = MutableStateFlow(emptyList())
}

/** The flyout shown over the map, whether it is visible and whether it can be collapsed. */
data class FlyoutState(val flyout: Flyout, val visible: Boolean = true, val collapsible: Boolean? = null)
