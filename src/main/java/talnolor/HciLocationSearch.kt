package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils

/**
 * The timetable server's location methods: the location match (LocMatch, by name) and the
 * locations around a point (LocGeoPos), answered as the app's [Location]s.
 */
object HciLocationSearch {

    private fun session(context: Context, lang: String? = null) = HciClientParent(
        AppUtils.getHciVersion(),
        lang ?: context.getString(R.string.haf_config_language_key3),
        HciClientConfig.authentication(),
        HciClientConfig.configuration(),
        HciClientConfig.client(context)
    )

    /** The server's matches for [name], at most [max] of them, in [lang] (null for the app's language). */
    @JvmStatic
    suspend fun match(context: Context, name: String, max: Int, dataSource: LocMatchDataSource? = null, lang: String? = null): List<Location> {
        val params = LocMatchRequest().apply {
            dts = dataSource
            input = HciLocMatchInput(HciLocation().apply { this.name = name; type = HciLocationType.ALL }, max)
        }
        val result = HciClient(context).request(session(context, lang).createRequest(params, HciServiceMethod.LOC_MATCH)) as LocMatchResult?
        return result?.match?.locL?.map { HciLocationMapper.toLocation(it) } ?: emptyList()
    }

    /** The locations within [maxDist] metres of [point], nearest first, at most [max] of them. */
    @JvmStatic
    suspend fun nearby(context: Context, point: GeoPoint, maxDist: Int, max: Int): List<Location> {
        val params = LocGeoPosRequest(GeoRing(HciCoord(point.longitudeE6, point.latitudeE6), maxDist), max)
        val result = HciClient(context).request(session(context).createRequest(params, HciServiceMethod.LOC_GEO_POS)) as LocGeoPosResult?
        return result?.locL?.map { HciLocationMapper.toLocation(it) } ?: emptyList()
    }
}
