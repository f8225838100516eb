/*
 * Adds one entry to the view model's map data flow when invoked. The new entry keeps the given
 * entry's key and holds its data after transform, and the existing entries stay in place.
 */
package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData

class MapDataUpdateCoroutine(private val viewModel: MapViewModel, private val entry: MapDataEntry, private val transform: (MapData) -> MapData) {

    suspend operator fun invoke() {
        val existing = viewModel._mapDataObjects.value
        viewModel._mapDataObjects.emit(existing.plus(MapDataEntry(entry.key, transform(entry.mapData))))
    }
}
