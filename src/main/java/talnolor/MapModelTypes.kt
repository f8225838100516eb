package talnolor

import de.talnolor.data.GeoRect
import de.talnolor.data.Location
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem

/** What map data was made from. */
enum class MapDataOrigin { Unknown, Journey, Connection }

/** How the map data of an origin is drawn: with all details, and the role of a single location. */
data class StylingParams(
    val detailed: Boolean = false,
    val locationParamsType: LocationParamsType = LocationParamsType.NORMAL
)

/** An object on the map (connection, journey, location ...) with its styling: the key of its map data. */
data class MapDataKey(val origin: Any, val styling: StylingParams)

/** A connection shown on the map, focused on one section. */
data class ConnectionDisplay(
    val connection: Connection2,
    val focusedSection: ConSection,
    val zoomToSection: Boolean,
    val showDetails: Boolean,
    val animated: Boolean
)

/** The live map's products, whether traffic is shown and whether the map shows live trips at all. */
data class LiveMapState(val products: List<LiveMapProduct> = emptyList(), val trafficVisible: Boolean = false, val enabled: Boolean = false)

/** The quick selection's groups and the chosen map mode. */
data class QuickSelectionState(val groups: List<QuickSelectionGroup> = emptyList(), val mode: MapMode? = null) {
    /** The item the user has picked, or that the configuration marks as picked. */
    fun selectedItem(): QuickSelectionItem? = groups.flatMap { it.quickSelectionItem }.firstOrNull { it.selected }
}

/** The selected location and how the map moves to it. */
data class LocationSelection(
    val zoomLevel: Float,
    val location: Location,
    val locationParams: LocationParams?,
    val animated: Boolean,
    val zoomTo: Boolean,
    val userInitiated: Boolean
)

/** The journey the map follows and whether the map has zoomed to its data. */
data class MapJourneyState(val journeyHandle: String?, val zoomedToMapData: Boolean)

/** A change of map mode; [tiles] when the mode is drawn from tiles rather than by the system map. */
data class MapModeChange(val mode: MapMode, val tiles: Boolean)

/** The region of the map on screen. */
data class VisibleRegion(val bounds: GeoRect, val zoom: Float)

/** The map engine in use and the mode it shows. */
interface MapProvider {
    val mode: MapMode?

    /** Loads the journeys the map's flyouts show. */
    val journeyLoader: JourneyLoader?
}

/** The events shown on the map, at their locations. */
class EventCollection(val locations: List<Location>)
