package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapLine
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapData
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.utils.ProductResourceProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/*
 * What the live map's train flyout (TrainFlyout) works with: the follow mode, the journey loader,
 * the live-map products and the journeys drawn on the map.
 */

/** Whether the camera follows the selected train (FOLLOW) or the user moves it (FREE). */
enum class FollowMode { FREE, FOLLOW }

/** How a journey is drawn on the map: with its alternative (detailed) styling, its colour and drawing order. */
class StyleOptions @JvmOverloads constructor(val showAlternative: Boolean = false, val color: Int? = null, val zIndex: Int = 0)

/** Runs once the map is loaded. */
fun interface MapLoadedCallback : Runnable

/** Told when a journey's details have loaded, or why they have not. */
interface JourneyLoadListener {
    fun onJourneyLoaded(journey: Journey)

    fun onLoadingError(error: RequestError?)
}

/** Loads a journey's whole run (journey details) from the timetable server for a flyout while it lives. */
class JourneyLoader(private val context: Context) {
    /** The running load; cancel() stops it. */
    var request: Job? = null
        private set

    fun loadJourneyAsync(owner: LifecycleOwner, journey: Journey, listener: JourneyLoadListener) {
        request?.cancel()
        request = owner.lifecycleScope.launch {
            JourneyRepository(context).loadJourney(journey)
                .onSuccess { listener.onJourneyLoaded(it) }
                .onFailure { listener.onLoadingError((it as? RequestErrorException)?.requestError) }
        }
    }
}

/** The live map's product of a journey (by its product class) and the icon the flyout shows for it. */
class LiveMapProductProvider(private val context: Context, private val products: List<LiveMapProduct>) {

    class IconResult(val resId: Int, val bitmap: Bitmap?)

    fun getProduct(journey: Journey): LiveMapProduct? = products.firstOrNull { it.cls and journey.product.productClass != 0 }

    fun resolveIcon(product: LiveMapProduct, journey: Journey, large: Boolean): IconResult =
        IconResult(0, ProductResourceProvider(context, journey).getBitmap(context.resources.displayMetrics.density.let { (if (large) 48 else 24) * it }.toInt()))
}

/**
 * Moves the camera with the train the user follows. [state] says which train and whether it is
 * followed; the view model's follow mode tells the map.
 */
class FollowTrainHandler(private val mapViewModel: MapViewModel, val isEnabled: Boolean = true) {

    class FollowTarget(val journey: Journey)

    class State(val target: FollowTarget?, val following: Boolean) {
        val isActive: Boolean get() = following && target != null
    }

    var state = State(null, false)
        private set
    private var zoomBefore: Float? = null

    @Synchronized
    fun start(journey: Journey) {
        zoomBefore = mapViewModel.zoomLevel.value
        state = State(FollowTarget(journey), true)
        (mapViewModel.followModeState as MutableLiveData<FollowMode>).value = FollowMode.FOLLOW
        follow(journey)
    }

    /** Another train to keep (null: none); following stops without one. */
    @Synchronized
    fun setTarget(target: FollowTarget?) {
        state = State(target, state.following && target != null)
        if (!state.isActive) (mapViewModel.followModeState as MutableLiveData<FollowMode>).value = FollowMode.FREE
    }

    /** Back to the zoom before following, at least [minZoomLevel], on the train. */
    fun restoreZoom(journey: Journey, minZoomLevel: Int) {
        val position = position(journey) ?: return
        val zoom = maxOf(zoomBefore ?: mapViewModel.zoomLevel.value ?: 0f, minZoomLevel.toFloat())
        mapViewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(position).setIsAnimated(true).setZoomValue(zoom))
    }

    /** The camera on the train where it is now. */
    fun follow(journey: Journey) {
        val position = position(journey) ?: return
        mapViewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(position).setIsAnimated(true)
            .setZoomValue(mapViewModel.zoomLevel.value ?: ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL))
    }

    /** The camera on the train at zoom [minZoomLevel] or closer. */
    fun show(journey: Journey, minZoomLevel: Int) {
        val position = position(journey) ?: return
        val zoom = maxOf(mapViewModel.zoomLevel.value ?: 0f, minZoomLevel.toFloat())
        mapViewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(position).setIsAnimated(true).setZoomValue(zoom))
    }

    private fun position(journey: Journey) =
        (journey as? MatchingJourney)?.getCurrentPos(System.currentTimeMillis(), null, true) ?: journey.position
}

/** The recenter button of the live map: the camera back on the flyout's train. */
class RecenterButtonClickListener(private val flyout: TrainFlyout) : View.OnClickListener {
    override fun onClick(v: View) {
        flyout.recenterOnJourney(object : TrainFlyout.RecenterCallback {
            override fun onSuccess() {
                v.isSelected = false
            }
        })
    }
}

/** The journeys drawn as lines on the map ([MapData] of a journey), by journey. */
class MapJourneyFeatureControl(private val mapData: () -> List<MapDataObject>) {

    /** A journey's drawn course. */
    class JourneyCollection(private val journey: Journey, private val data: MapData) {
        fun hasValidPolygon(): Boolean = data.mapShapes.filterIsInstance<MapLine>().any { it.lineAsList.size > 1 }

        fun addToMap(mapViewModel: MapViewModel, styleOptions: StyleOptions) = mapViewModel.showJourney(journey, styleOptions)
    }

    fun getCollection(journey: Journey): JourneyCollection? =
        mapData().firstOrNull { it.key.origin == journey }?.let { JourneyCollection(journey, it.mapData) }
}
