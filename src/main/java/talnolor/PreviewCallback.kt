package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapData
import de.talnolor.utils.DeferredCallback

/** When the connection is on the preview map: zooms the map to all of it. */
class PreviewCallback(private val viewModel: MapViewModel) : DeferredCallback {
    override fun run(result: Any?) {
        if (result is MapData) {
            viewModel.zoom(result, false)
        }
    }
}
