package de.talnolor.maps.data

import android.content.Context
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.BoundingBox
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What a map screen offers, read from the raw resource `haf_mapconfig_<key>` (JSON). */
@Serializable
data class MapConfiguration(
    val key: String = "default",
    val persistenceVersionCode: String = "1",
    val networkLayer: BaseHaitiLayer? = null,
    val mobilityMapConfiguration: MobilityMapConfiguration? = null,
    val liveMapConfiguration: LiveMapConfiguration? = null,
    val reachability: ReachabilityConfiguration? = null,
    val isMaterialSwitcherEnabled: Boolean = false,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null,
    val mapModes: List<MapMode> = emptyList(),
    val quickSelectionGroups: List<QuickSelectionGroup> = emptyList(),
    val showFavorites: Boolean = false,
    val isRotationEnabled: Boolean = true,
    val isTiltEnabled: Boolean = true
) {
    /** Stored map preferences of another version are no longer valid. */
    fun isCompatibleVersion(version: String): Boolean = version == persistenceVersionCode

    @Serializable
    data class MobilityMapConfiguration(val enabled: Boolean = false, val hideFlyoutStationtable: Boolean = false)

    @Serializable
    data class LiveMapConfiguration(
        val stationFilter: Boolean = false,
        val stationFilterAsButton: Boolean = false,
        val products: List<LiveMapProduct> = emptyList(),
        /** The train flyout: shows a tapped train's route, its previous and next stop, no route details button. */
        val autoShowRoute: Boolean = false,
        val stationInfos: Boolean = true,
        val hideRouteDetailsButton: Boolean = false
    )

    /** Reachability around a location, up to [maxDuration] minutes. */
    @Serializable
    data class ReachabilityConfiguration(val maxDuration: Int = 30)
}

object MapConfigurationFactory {
    private val json = Json { ignoreUnknownKeys = true }

    /** The map configuration [name]; a name without its own resource gets the default configuration. */
    @JvmStatic
    fun create(context: Context, name: String): MapConfiguration {
        val resources = context.resources
        val id = resources.getIdentifier("haf_mapconfig_$name", "raw", context.packageName)
            .takeIf { it != 0 }
            ?: resources.getIdentifier("haf_mapconfig_default", "raw", context.packageName)
        if (id == 0) return MapConfiguration(key = name)
        val text = resources.openRawResource(id).bufferedReader().use { it.readText() }
        return json.decodeFromString(MapConfiguration.serializer(), text).copy(key = name)
    }
}
