package talnolor

/**
 * How the app reaches the HCI server.
 */
object HciClientConfig {
    /** The address HCI requests are posted to; set from the app's configuration. */
    @JvmStatic
    @Volatile
    var serverUrl: String? = null
}
