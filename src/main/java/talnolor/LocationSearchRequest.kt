package talnolor

import android.content.Context
import de.talnolor.data.Location
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** What a [LocationSearchRequest] looks for: the locations matching [location], or (locating type 4) the stops near it. */
class LocationSearchConfig {
    @JvmField var location: Location? = null
    @JvmField var locatingType: Int = 0
    /** For nearby searches: how far from the location, in metres. */
    @JvmField var maxDistance: Int = 5000
    @JvmField var maxResults: Int = 25
}

/** Hears how a [LocationSearchRequest] ends. */
interface LocationSearchListener {
    fun onStarted()
    fun onResults(locations: List<Location>?)
    fun onError(error: RequestError)
    fun onCancel()
}

/** Looks up locations on the timetable server: by name (location match) or around a point. */
class LocationSearchService(private val context: Context) {

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    suspend fun search(config: LocationSearchConfig): List<Location> {
        val location = config.location ?: return emptyList()
        val point = location.geoPoint
        return if (point != null && (config.locatingType == 4 || location.type == 98 || location.type == 101)) {
            HciLocationSearch.nearby(context, point, config.maxDistance, config.maxResults)
        } else {
            HciLocationSearch.match(context, location.name, config.maxResults)
        }
    }

    companion object {
        @Volatile
        private var instance: LocationSearchService? = null

        @JvmStatic
        fun getInstance(context: Context): LocationSearchService =
            instance ?: synchronized(this) {
                instance ?: LocationSearchService(context.applicationContext).also { instance = it }
            }
    }
}

/** One search of a [LocationSearchService]; its outcome goes to the listener on the main thread. */
class LocationSearchRequest(private val service: LocationSearchService, private val config: LocationSearchConfig) {
    private var listener: LocationSearchListener? = null
    private var job: Job? = null

    fun setListener(listener: LocationSearchListener) {
        this.listener = listener
    }

    fun start() {
        job = service.scope.launch {
            listener?.onStarted()
            try {
                val locations = withContext(Dispatchers.IO) { service.search(config) }
                listener?.onResults(locations)
            } catch (e: RequestErrorException) {
                listener?.onError(e.requestError)
            } catch (e: CancellationException) {
                listener?.onCancel()
            }
        }
    }

    fun cancel() {
        job?.cancel()
    }
}
