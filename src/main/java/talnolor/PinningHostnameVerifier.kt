package talnolor

import android.content.Context
import android.util.Base64
import de.talnolor.app.MainConfig
import java.security.MessageDigest
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

/**
 * SSL pinning (SslPinningConfigurator sets it when SSL_PINNING_ENABLED): the host name must pass the
 * default check and the server certificate's public key (SHA-256, Base64) must be one of the pins
 * in SSL_PINNING_KEYS (comma separated).
 */
class PinningHostnameVerifier(private val context: Context) : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession): Boolean {
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) return false
        val pins = MainConfig.instance.getString("SSL_PINNING_KEYS", "").split(',').map { it.trim() }
        val key = session.peerCertificates.firstOrNull()?.publicKey?.encoded ?: return false
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(key), Base64.NO_WRAP) in pins
    }
}
