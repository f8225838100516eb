package de.talnolor.maps.pojo

import kotlinx.serialization.Serializable

/** A tile layer drawn over the map: its tile URL (with {host} for one of [hosts]), zoom range and area. */
@Serializable
open class BaseHaitiLayer(
    val id: String = "",
    var url: String? = null,
    var retinaUrl: String? = null,
    var hosts: String? = null,
    var minZoomlevel: Int? = null,
    var maxZoomlevel: Int? = null,
    var boundingBox: BoundingBox? = null,
    var boundingBoxMax: BoundingBox? = null,
    var notice: String? = null,
    var alpha: Float = 1f
)

/** A tile layer the map shows on its own, whatever the quick selection. */
class HaitiLayer(id: String) : BaseHaitiLayer(id)

/** A map style to choose from: a system map (plain or satellite) or a tile style, with its area. */
@Serializable
data class MapMode(
    val id: String,
    val systemModeMap: Boolean = true,
    val systemModeSatellite: Boolean = false,
    val boundingBox: BoundingBox? = null,
    val boundingBoxMax: BoundingBox? = null
)

/** The key under which a quick-selection item's content is found in its tile layer. */
@Serializable
data class LayerRef(val haitiKey: String? = null)

/** A switch of the map's quick selection, showing one layer content when enabled. */
@Serializable
data class QuickSelectionItem(
    val id: String,
    val enabled: Boolean = false,
    val selected: Boolean = false,
    val layerRef: LayerRef? = null,
    val haitiRef: BaseHaitiLayer? = null
)

/**
 * A group of quick-selection items. When [buttonModifiesSettings] the group's button switches its
 * items, and the group is enabled when all of them are; otherwise the group is a switch of its own.
 */
@Serializable
data class QuickSelectionGroup(
    val id: String,
    val quickSelectionItem: List<QuickSelectionItem> = emptyList(),
    val enabled: Boolean = false,
    val buttonModifiesSettings: Boolean = false
) {
    val allItemsEnabled: Boolean get() = quickSelectionItem.all { it.enabled }

    fun isItemEnabled(item: QuickSelectionItem): Boolean = item.enabled && (buttonModifiesSettings || enabled)
}

/**
 * A product of the live map, whose vehicles (of the product classes [cls]) are shown while it is
 * enabled; the flyout hints at a vehicle's messages when [drawHimHint], following zooms to [minZoomlevel] at least.
 */
@Serializable
data class LiveMapProduct(val id: String, val enabled: Boolean = true, val cls: Int = 0, val drawHimHint: Boolean = true, val minZoomlevel: Int = 0)

/** The live map's settings as the train flyout reads them. */
typealias LiveMap = de.talnolor.maps.data.MapConfiguration.LiveMapConfiguration
