package talnolor

import de.talnolor.app.MainConfig

/**
 * How the app reaches the HCI server.
 */
object HciClientConfig {
    /** The address HCI requests are posted to; unless set, the app's configuration (HCI_URL) gives it. */
    @JvmStatic
    @Volatile
    var serverUrl: String? = null
        get() = field ?: MainConfig.instance?.getString("HCI_URL")
}
