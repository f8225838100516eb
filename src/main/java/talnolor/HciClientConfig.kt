package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration

/**
 * How the app reaches the HCI server.
 */
object HciClientConfig {
    /** The address HCI requests are posted to; unless set, the app's configuration (HCI_URL) gives it. */
    @JvmStatic
    @Volatile
    var serverUrl: String? = null
        get() = field ?: MainConfig.instance?.getString("HCI_URL")

    /** How the app authenticates itself: by the access id HCI_AUTH_AID of the configuration. */
    @JvmStatic
    fun authentication() = HciInterfaceAuthentication("AID", MainConfig.instance?.getString("HCI_AUTH_AID"))

    /** The extension (HCI_EXTENSION of the configuration) the server applies to every request. */
    @JvmStatic
    fun configuration() = HciInterfaceConfiguration(MainConfig.instance?.getString("HCI_EXTENSION"))

    /** The app as the server sees it: client id (HCI_CLIENT_ID), Android, its package and version. */
    @JvmStatic
    fun client(context: Context): HciInterfaceClient {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return HciInterfaceClient(MainConfig.instance?.getString("HCI_CLIENT_ID", "TALNOLOR") ?: "TALNOLOR", "AND", context.packageName, version)
    }
}
