package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * A place of the timetable: station (type 1), address (2), point of interest (3), crossing (4),
 * hierarchic location (8), meeting point (9) or the current position (98).
 */
@Serializable
data class Location(
    val name: String,
    val type: Int = 0,
    val geoPoint: GeoPoint? = null,
    val altitude: Int = 0,
    val stationNumber: Int = 0,
    val provider: String? = null,
    val distance: Int = 0,
    val remoteId: String? = null,
    val isToRefine: Boolean = false,
    val icon: String? = null,
    val iconResource: String? = null,
    val productMask: Int = 0,
    val wasCurrentPosition: Boolean = false,
    val accuracyInMeters: Int? = null,
    val infotexts: List<String>? = null,
    val interAppUrl: String? = null,
    val websiteURL: String? = null,
    val dataGrids: List<String>? = null,
    val sections: List<String>? = null,
    val mainMast: Location? = null,
    val isMapSelectable: Boolean = true,
    val tariff: Tariff? = null,
    val extCont: String? = null,
    val description: String? = null,
    val contentStyle: String? = null,
    val mapDisplayMode: Int = 0,
    val mapMarkerContentStyleTemplateId: String? = null,
    val isFavorable: Boolean = true,
    val isUpToDate: Boolean = true,
    val products: List<Product> = emptyList(),
    val childLocations: List<Location> = emptyList(),
    val floorInfo: FloorEntry? = null,
    val id: String? = null
) {
    /** The sections, under the name the location screens read. */
    val extraList: List<String>?
        get() = sections

    /** The map display mode, under its short name. */
    val mode: Int
        get() = mapDisplayMode

    /** The main station this one belongs to, else this location. */
    val mainMastOrThis: Location
        get() = mainMast ?: this

    /** The key the history stores this location under. */
    val historyKey: String
        get() = createKey()

    fun requireGeoPoint(): GeoPoint = requireNotNull(geoPoint) { "location $name has no coordinates" }

    /** The location key: type, name, coordinates in micro-degrees and the remote id. */
    fun createKey(): String {
        val key = StringBuilder("A=").append(type).append("@O=").append(name).append('@')
        geoPoint?.let { key.append("X=").append(it.longitudeE6).append("@Y=").append(it.latitudeE6).append('@') }
        remoteId?.let { key.append("L=").append(it).append('@') }
        return key.toString()
    }

    /** The location reads as its name (a quick destination's description appends it). */
    override fun toString(): String = name

    /** A copy that still has to be matched against the server (e.g. typed text). */
    fun copyForSearch(): Location = copy(isToRefine = true)

    /** Whether the map flyout opens expanded (true), collapsed (false) or as configured (null). */
    fun shouldExpand(): Boolean? = when (mapDisplayMode) {
        1 -> true
        2 -> false
        else -> null
    }

    fun getTypeAsNameString(): String = when (type) {
        1 -> "STATION"
        2 -> "ADDRESS"
        3 -> "POI"
        4 -> "CROSSING"
        8 -> "HIERARCHIC"
        9 -> "MEETING_POINT"
        98 -> "CURRENT_POSITION"
        else -> "UNKNOWN"
    }

    /** This location as JSON; compact leaves out the lists of products and child locations. */
    @JvmOverloads
    fun serialize(compact: Boolean = false): String {
        val value = if (compact) copy(products = emptyList(), childLocations = emptyList()) else this
        return json.encodeToString(serializer(), value)
    }

    /** Builds a location step by step (e.g. from an intent). External locations are refined by the server. */
    class Builder @JvmOverloads constructor(var name: String = "", var type: Int = 0) {
        var coordinates: GeoPoint? = null
        var external: Boolean = false

        fun build(): Location = Location(name, type, coordinates, isToRefine = external)
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /** Reads a location written by [serialize]; null for null or empty input. */
        @JvmStatic
        fun deserialize(s: String?): Location? =
            if (s.isNullOrEmpty()) null else json.decodeFromString(serializer(), s)

        @JvmStatic
        fun fromJson(s: String?): Location? = deserialize(s)

        /** Reads a location key (see [createKey]) or, failing that, JSON. */
        @JvmStatic
        fun fromData(s: String?): Location? =
            if (s != null && s.startsWith("A=")) fromString(s) else deserialize(s)

        /** Reads a location key as made by [createKey] (e.g. from a QR code); null when it holds none. */
        @JvmStatic
        fun fromString(s: String?): Location? {
            if (s.isNullOrEmpty()) return null
            val fields = HashMap<String, String>()
            for (part in s.split('@')) {
                val eq = part.indexOf('=')
                if (eq > 0) fields[part.substring(0, eq)] = part.substring(eq + 1)
            }
            val name = fields["O"] ?: return null
            val x = fields["X"]?.toIntOrNull()
            val y = fields["Y"]?.toIntOrNull()
            return Location(
                name,
                fields["A"]?.toIntOrNull() ?: 0,
                if (x != null && y != null) GeoPoint(y, x) else null,
                remoteId = fields["L"]
            )
        }
    }
}
