/*
 * Wraps the selection so both location listeners hear of changes: when the selected location
 * differs, each non-null listener gets the old one's deselect before the new one's select.
 */
package de.talnolor.map.viewmodel

import androidx.lifecycle.MutableLiveData
import talnolor.LocationSelection

/** The selected location; tells the view model's location listeners when it changes. */
class MapViewModelSelectionSink(private val viewModel: MapViewModel) : MutableLiveData<LocationSelection?>() {
    override fun setValue(value: LocationSelection?) {
        val old = this.value?.location
        super.setValue(value)
        val new = value?.location
        // Selecting the same location again, or null after null, notifies no listener.
        if (old != new) {
            listOfNotNull(viewModel.locationListener, viewModel.secondaryLocationListener).forEach { listener ->
                old?.let { listener.onLocationDeselected(it) }
                new?.let { listener.onLocationSelected(it) }
            }
        }
    }
}
