/*
 * Turns a layer reference and the shared data it indexes into a MapLayer. It returns null when the
 * layer index is out of range. Definition fields are copied over, negative zooms and priority
 * become null, and both bound boxes are rebuilt as GeoRects.
 */
package talnolor

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MapLayer

object MapLayerBuilder {

    @JvmStatic
    fun buildMapLayer(ref: MapLayerRef, data: CommonData): MapLayer? {
        val index = ref.layerIndex
        val definition = data.layers.getOrNullAt(index) ?: return null

        val id = definition.id
        var url = definition.url
        // replace the {s} placeholder with {host}
        url = url?.replace("{s}", "{host}")

        // Hosts become one comma-separated string, e.g. hosts a and b give "a,b". An empty host
        // list gives null rather than an empty string.
        val sub = definition.hosts.joinToString(",").takeIf { it.isNotEmpty() }
        val taskId = definition.taskId
        // A style index that is out of range gives a null style id instead of failing.
        val styleId = data.styles.getOrNullAt(definition.styleIndex)?.id
        val maxZoom = definition.maxZoom

        val x1 = ref.active
        val x0 = ref.visible

        // Negative values count as unset and become null: a start zoom of -1 gives null, while 0
        // is kept.
        val minZoom = definition.minZoom.takeIf { it != null && it >= 0 }
        val startZoom = definition.startZoom.takeIf { it >= 0 }
        val displayPriority = definition.displayPriority.takeIf { it >= 0 }

        // Each corner passes y before x to GeoPoint; the same is done for the max bounds below.
        val streamInfo = definition.bounds?.let {
            GeoRect(
                GeoPoint(it.min.y, it.min.x),
                GeoPoint(it.max.y, it.max.x))
        }
        val attribution =
            definition.maxBounds?.let {
                GeoRect(
                    GeoPoint(it.min.y, it.min.x),
                    GeoPoint(it.max.y, it.max.x))
            }

        return MapLayer(
            id, url, sub, taskId, styleId, maxZoom, x1, x0, minZoom, startZoom, displayPriority,
            streamInfo, attribution
        )
    }
}
