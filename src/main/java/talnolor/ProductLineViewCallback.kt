package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.ui.view.ProductLineView
import de.talnolor.utils.DeferredCallback

/**
 * When the connection is on the walk preview map of a section row ([view]): puts the preview map
 * into the row and zooms it to the route of the row's section.
 */
class ProductLineViewCallback(private val view: ProductLineView, private val viewModel: MapViewModel) : DeferredCallback {
    override fun run(result: Any?) {
        val screen = view.previewScreen ?: return
        val fragmentManager = view.hostActivity.supportFragmentManager
        if (!fragmentManager.isStateSaved && !screen.isAdded) {
            fragmentManager.beginTransaction()
                .disallowAddToBackStack()
                .replace(view.walkPreviewViewId, screen)
                .commit()
        }
        val points = view.section?.getGisData()?.coordinates.orEmpty()
        viewModel.zoomToPosition(ZoomPositionBuilder().setIsAnimated(false).setBoundsValue(*points.toTypedArray()))
    }
}
