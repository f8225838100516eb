package de.talnolor.map.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import talnolor.LiveMapState
import talnolor.QuickSelectionState

/**
 * A state of the map that starts from the map configuration named in the view model's arguments
 * ("de.talnolor.map.ARG_CONFIG_NAME") and is then changed by the view model.
 */
open class MapConfigurationState<T>(viewModel: BundledAndroidViewModel, initial: (MapConfiguration) -> T) : MutableLiveData<T?>() {
    init {
        val name = viewModel.arguments.getString("de.talnolor.map.ARG_CONFIG_NAME", "default")
        viewModel.viewModelScope.launch {
            val configuration = withContext(Dispatchers.IO) {
                MapConfigurationFactory.create(viewModel.getApplication<Application>(), name)
            }
            if (value == null) value = initial(configuration)
        }
    }
}

/** The quick selection of the map: the configured groups and the first configured map mode. */
class MapViewModelQuickSelectionState(viewModel: BundledAndroidViewModel) :
    MapConfigurationState<QuickSelectionState>(viewModel, { QuickSelectionState(it.quickSelectionGroups, it.mapModes.firstOrNull()) })

/** The live map's state: the configured products, traffic hidden, on where the configuration has a live map. */
class MapViewModelLiveMapState(viewModel: BundledAndroidViewModel) :
    MapConfigurationState<LiveMapState>(viewModel, { LiveMapState(it.liveMapConfiguration?.products.orEmpty(), enabled = it.liveMapConfiguration != null) })
