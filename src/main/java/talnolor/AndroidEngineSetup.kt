/*
 * Installs an SSL pinning manager on the Android HTTP engine; while the provider's context is
 * null, the engine keeps its default setup.
 */
package talnolor

import io.ktor.client.engine.android.AndroidEngineConfig

/**
 * Android specific engine configuration.
 */
internal object AndroidEngineSetup : (AndroidEngineConfig) -> Unit {
    override fun invoke(p1: AndroidEngineConfig) {
        val context = HttpClientProvider.context
        if (context != null) {
            p1.sslManager = SslPinningConfigurator(context)
        }
    }
}
