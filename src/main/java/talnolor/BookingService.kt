package talnolor

import android.content.Context
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlinx.serialization.json.Json

/**
 * The mobility booking backend ("spf"): the remote entitlement storage (tickets bought for this
 * device or user). Its address is the setting SPF_URL.
 */
class BookingService(context: Context) {
    private val client = HttpClientProvider.getClient(context)
    private val store = KeyValueStore()

    private val baseUrl: String
        get() = AppConfig.instance.getString("SPF_URL", "").trimEnd('/')

    /** The user's token for the entitlement storage, which the ticket shop page keeps (key "spfAuthToken"). */
    fun entitlementAuthToken(): String? = store.storage.get("spfAuthToken")

    /** The entitlements of [deviceId] and of the user of [authToken]; an HTTP error fails as ktor's ResponseException. */
    suspend fun fetchEntitlements(deviceId: String?, authToken: String?): Result<Entitlements> = runCatching {
        val response = client.get("$baseUrl/entitlements") {
            expectSuccess = true
            if (deviceId != null) parameter("deviceId", deviceId)
            if (authToken != null) header(HttpHeaders.Authorization, "Bearer $authToken")
        }
        json.decodeFromString(Entitlements.serializer(), response.bodyAsText())
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }
    }
}
