package talnolor

import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations

/** The connection groups as the toggles read them: those of [OnlineAppConfiguration]. */
class GroupConfigurationSource private constructor() {
    fun getConfigurations(): ConnectionGroupConfigurations = OnlineAppConfiguration.requireConnectionGroupConfigurations()

    companion object {
        @JvmField
        val instance = GroupConfigurationSource()
    }
}
