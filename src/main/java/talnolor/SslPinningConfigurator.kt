/*
 * Installs a pinning hostname verifier on each HTTPS connection only when the SSL_PINNING_ENABLED
 * flag is true; it defaults to false.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import javax.net.ssl.HttpsURLConnection

class SslPinningConfigurator(private val context: Context) : (HttpsURLConnection) -> Unit {
    override fun invoke(httpsURLConnection: HttpsURLConnection) {
        if (MainConfig.instance.getBoolean("SSL_PINNING_ENABLED", false))
            httpsURLConnection.hostnameVerifier = PinningHostnameVerifier(context)
    }
}
