package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.PushNotificationEntity
import de.talnolor.map.viewmodel.MapViewModel
import kotlinx.coroutines.Job
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shows the map content of the push alert its observer is handed ([SwitchingObserver] kind 1) in
 * place of the content the map shows: the content kept for the alert ([contents], by its id) at
 * once, else what [loader] loads for it, which the alert's [Listener] keeps and shows.
 */
class MapItemPresenter(val mapViewModel: MapViewModel) {
    val contents = HashMap<String, Any>()
    val loader = Loader()
    var listener: Listener? = null
    var entity: PushNotificationEntity? = null
        private set

    fun updateEntity(entity: PushNotificationEntity?) {
        this.entity = entity
    }

    /** Keeps the content loaded for the alert [id] and shows it, while that alert is the one shown. */
    inner class Listener(private val id: String?) {
        fun onLoaded(content: Any, styling: StylingParams) {
            if (entity?.id != id) return
            if (id != null) contents[id] = content
            mapViewModel.removeFromMap(mapViewModel.mapDataLiveData.value?.entry?.content)
            mapViewModel.addToMapAsync(content, styling)
        }
    }

    /** Hands what a [MapContentLoadBlock] loads to its listeners; [job] is the load running. */
    class Loader {
        var job: Job = Job()
        val listeners = CopyOnWriteArrayList<Listener>()

        fun addListener(listener: Listener) {
            listeners.add(listener)
        }

        fun removeListener(listener: Listener) {
            listeners.remove(listener)
        }
    }
}

/** The map data object added last, the one a push alert's content replaces. */
val MapViewModel.mapDataLiveData: LiveData<MapDataObject?> get() = MutableLiveData(mapDataObjects.value.lastOrNull())

/** A map data object's key and what it was made from, under the names the presenter's observer reads. */
val MapDataObject.entry: MapDataKey get() = key

val MapDataKey.content: Any get() = origin
