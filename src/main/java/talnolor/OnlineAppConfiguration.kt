package talnolor

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations

/** The app configuration that comes from the server: the connection groups of the overview (none until it gives some). */
object OnlineAppConfiguration {
    @JvmStatic
    var connectionGroupConfigurations: ConnectionGroupConfigurations? = null

    @JvmStatic
    fun requireConnectionGroupConfigurations(): ConnectionGroupConfigurations =
        connectionGroupConfigurations ?: ConnectionGroupConfigurations(emptyList())
}
