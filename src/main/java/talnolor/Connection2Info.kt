package talnolor

import de.talnolor.utils.GooglePolylineUtils

/**
 * Extra infos on a [section] of a connection for its details row: the address of its height
 * profile page (config HEIGHT_PROFILE_URL, where <POLYLINE> stands for the section's route as an
 * encoded polyline).
 */
class Connection2Info(@JvmField val section: Section) {

    /** The height profile page of the section, or "" without a configured address or a route. */
    fun getHeightProfileUrl(): String {
        val url = AppConfig.instance.get("HEIGHT_PROFILE_URL")
        val points = section.getGisData()?.coordinates
        if (url.isNullOrEmpty() || points.isNullOrEmpty()) return ""
        return url.replace("<POLYLINE>", GooglePolylineUtils.encode(points))
    }
}
