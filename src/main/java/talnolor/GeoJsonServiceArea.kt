/*
 * Shows a service area on a map. It builds a GeoFeature from either the new or the legacy id.
 * While attached to a MapViewModel, it collects the view model's geoJsonData, passes it through a
 * ServiceAreaFeatureCollector for that feature and hands each result to setServiceArea. detach
 * cancels that collection and clears the area with an empty list. Without a feature, attach starts
 * nothing and detach does nothing.
 */
package talnolor

import android.content.Context
import androidx.lifecycle.viewModelScope
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.pojo.GeoFeature
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class GeoJsonServiceArea(context: Context, legacyId: String?, id: String?) : MapStateObserver {
    val context: Context
    var job: Job? = null
    val feature: GeoFeature?

    init {
        this.context = context
        // depending on the HCI version the feature is built from the new or from the legacy id
        this.feature = if (AppUtils.getHciVersionCode() >= 1.66) {
            // If the id chosen for this version is null, feature stays null and no area is ever
            // shown.
            if (id != null) GeoFeature(id, id, null) else null
        } else {
            if (legacyId != null) GeoFeature(legacyId, null, legacyId) else null
        }
    }

    override fun attach(viewModel: MapViewModel) {
        val feature = feature
        if (feature != null) {
            // The job is kept so detach can stop collecting. Because it runs in viewModelScope, it
            // is also cancelled when the view model is cleared.
            job = viewModel.viewModelScope.launch {
                FlowUtils.asFlow(viewModel.geoJsonData)
                    .collect(ServiceAreaFeatureCollector(ForwardingCollector(FlowCollector<List<*>> { serviceArea ->
                        viewModel.setServiceArea(serviceArea)
                    }), feature, this@GeoJsonServiceArea))
            }
        }
    }

    override fun detach(viewModel: MapViewModel) {
        val job = this.job
        if (job != null) {
            job.cancel(null)
            viewModel.setServiceArea(emptyList<Any>())
        }
    }
}
