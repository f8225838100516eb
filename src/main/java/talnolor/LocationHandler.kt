package talnolor

import de.talnolor.data.Location
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.LocationUtils

/** Hears a location a screen asked for ([resultId] tells which field it is for), null when none was found. */
fun interface LocationResultListener {
    fun onResult(location: Location?, resultId: Int)
}

/**
 * Puts the locations picked on the station board request screen into its request: the station (600),
 * the direction (700) or the nearby stations (500). [requestLocation] resolves the current position first
 * where the configuration asks so (a failure says why, e.g. location switched off), and hands the result to [callback].
 */
class LocationHandler(
    private val fragment: StationTableRequestFragment,
    private val navigator: ScreenNavigator,
    private val paramsSupplier: () -> DepartureRequestParams,
    @JvmField var callback: LocationResultListener
) {

    fun handleLocation(location: Location?, resultId: Int) {
        if (location == null) return
        when (resultId) {
            RESULT_DIRECTION -> DepartureRequestProvider.modify { directions = arrayOf(location) }
            else -> DepartureRequestProvider.modify { startLocation = location }
        }
    }

    fun requestLocation(location: Location, resultId: Int) {
        val listener = callback
        if (location.type == LocationUtils.TYPE_CURRENT_POSITION &&
            AppConfig.instance.getBoolean("REQUEST_RESOLVE_CURRENT_POS_INSTANTLY", true)
        ) {
            fragment.currentPositionResolver?.cancel()
            val resolver = CurrentPositionResolver(fragment.requireActivity(), fragment.permissionsRequest, null,
                OnLocationSelectedListener { found, attribute -> listener.onResult(found, attribute) }, resultId)
                .setShowErrorDialog(true)
            fragment.currentPositionResolver = resolver
            resolver.startOnNewThread()
        } else {
            listener.onResult(location, resultId)
        }
    }

    /** Empties the station and direction of the request. */
    fun clearInput() {
        DepartureRequestProvider.modify {
            startLocation = null
            directions = arrayOf()
        }
        fragment.viewModel.inputFocused.postValue(true)
    }

    companion object {
        const val RESULT_NEARBY = 500
        const val RESULT_STATION = 600
        const val RESULT_DIRECTION = 700
    }
}

/** The screen's own location callback: the location goes into the request, the lookup has ended. */
class StationTableLocationCallback(private val fragment: StationTableRequestFragment) : LocationResultListener {
    override fun onResult(location: Location?, resultId: Int) {
        fragment.locationHandler?.handleLocation(location, resultId)
        fragment.viewModel.loadingState.postValue(false)
    }
}

/** Requests of position updates the screens start. */
object LocationRequestFactory {
    /** Keeps the position fresh while the current position is the board's station (a minute at most). */
    @JvmStatic
    fun requestCurrentPositionUpdates(): LocationServiceRequest = LocationServiceRequest(object : de.talnolor.positioning.PositioningCallback {
        override fun onLocationFound(geoPositioning: de.talnolor.positioning.GeoPositioning) {}
        override fun onTimeout() {}
        override fun onError(errorType: de.talnolor.positioning.PositioningCallback.ErrorType) {}
    }).setTimeout(60_000)
}
