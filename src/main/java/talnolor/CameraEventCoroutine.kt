package talnolor

import android.app.Application
import de.talnolor.data.GeoPoint
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent

/**
 * Hands the viewport, the zoom level of [event] (-1 without one) and [points] to the model's data source
 * in a separate coroutine context.
 */
suspend fun cameraEventCoroutine(model: MapViewModel, viewport: MapViewport, event: CameraEvent, points: List<GeoPoint>) {
    CoroutineLauncher.withContext(kotlinx.coroutines.Dispatchers.IO,
        CameraEventTask(
            viewport,
            model.dataSource,
            event.zoom?.toInt() ?: -1,
            model.getApplication<Application>(),
            points,
        )
    )
}
