package de.talnolor.data.request.connection.groups

/**
 * A group of the connection overview: its id, the requests whose connections it shows, its title
 * and icon, its sub-groups, and the toggles that show it (bits of [selectionMask], one a [SelectionGroupConfiguration.bitIndex]).
 */
class ConnectionGroupConfiguration(
    val id: String,
    val requestIds: List<String> = emptyList(),
    val title: String? = null,
    val iconName: String? = null,
    val children: List<ConnectionGroupConfiguration> = emptyList(),
    val isScrollable: Boolean = true,
    val selectionMask: Int = 0
)

/** A toggle of the overview: its bit in the groups' selection masks, its title and icon. */
class SelectionGroupConfiguration(val bitIndex: Int, val title: String?, val iconName: String?)

/**
 * The configured groups of the overview, their toggles ([selections]) and the requests they search:
 * for each request id, the products it is limited to (bit mask; 0: those of the request).
 */
class ConnectionGroupConfigurations(
    val groups: List<ConnectionGroupConfiguration>,
    val selections: List<SelectionGroupConfiguration> = emptyList(),
    val requestProducts: Map<String, Int> = emptyMap()
)
