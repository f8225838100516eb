package talnolor

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.plugins.HttpTimeout

/**
 * The app's one ktor HTTP client, on the Android engine (HttpURLConnection). [context] is the
 * application context, which the engine set-up (AndroidEngineSetup) reads for SSL pinning.
 */
object HttpClientProvider {
    @Volatile
    var context: Context? = null
        private set

    private var client: HttpClient? = null

    @JvmStatic
    @Synchronized
    fun getClient(context: Context): HttpClient {
        this.context = context.applicationContext ?: context
        return client ?: HttpClient(Android) {
            engine(AndroidEngineSetup)
            install(HttpTimeout)
        }.also { client = it }
    }
}
