package de.talnolor.data.request.connection.groups

/**
 * A group of the connection overview: its id, the requests whose connections it shows, its title
 * and icon, and its sub-groups.
 */
class ConnectionGroupConfiguration(
    val id: String,
    val requestIds: List<String> = emptyList(),
    val title: String? = null,
    val iconName: String? = null,
    val children: List<ConnectionGroupConfiguration> = emptyList(),
    val isScrollable: Boolean = true
)

/** The configured groups of the overview. */
class ConnectionGroupConfigurations(val groups: List<ConnectionGroupConfiguration>)
