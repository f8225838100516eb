package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.maps.flyout.Flyout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The map data drawn for a [MapDataKey]. */
data class MapDataObject(val key: MapDataKey, val mapData: MapData)

/** Map data from further sources than the view model's own objects, as one flow. */
class MapDataSource {
    val flow: StateFlow<List<MapDataObject>> = MutableStateFlow(emptyList())
}

/** The flyout shown over the map, whether it is visible and whether it can be collapsed. */
data class FlyoutState(val flyout: Flyout, val visible: Boolean = true, val collapsible: Boolean? = null)

/** The selected location; tells the view model's location listeners when it changes. */
class MapViewModelSelectionSink(private val viewModel: MapViewModel) : MutableLiveData<LocationSelection?>() {
    override fun setValue(value: LocationSelection?) {
        val old = this.value?.location
        super.setValue(value)
        val new = value?.location
        if (old != new) {
            listOfNotNull(viewModel.locationListener, viewModel.secondaryLocationListener).forEach { listener ->
                old?.let { listener.onLocationDeselected(it) }
                new?.let { listener.onLocationSelected(it) }
            }
        }
    }
}
