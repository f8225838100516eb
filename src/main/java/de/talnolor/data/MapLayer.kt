package de.talnolor.data

/**
 * A tile layer of the map: its tile URL (with {host} standing for one of [hosts], comma-separated),
 * zoom range, whether it is active and visible, its drawing priority and its bounds.
 */
class MapLayer(
    val id: String?,
    val url: String?,
    val hosts: String?,
    val taskId: String?,
    val styleId: String?,
    val maxZoomlevel: Int?,
    val active: Boolean?,
    val visible: Boolean?,
    val minZoomlevel: Int?,
    val startZoom: Int?,
    val displayPriority: Int?,
    val boundingBox: GeoRect?,
    val boundingBoxMax: GeoRect?
) {
    /** The URL tiles are loaded from. */
    @JvmField
    val tileUrl: String? = url

    /** A notice to show with the layer; the server model delivers none. */
    val notice: String? = null

    /** Opacity of the layer; layers are drawn opaque. */
    val alpha: Float = 1f
}
