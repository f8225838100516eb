package talnolor

import android.content.Context
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The mobility booking backend ("spf"): the remote entitlement storage (tickets bought for this
 * device or user) and the booking orders with their usage and operations. Its address is the setting SPF_URL.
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

    /** The order [id] (an order id or the id of the entitlement it was booked as). */
    suspend fun getOrder(id: String): Result<OrderDto> = runCatching {
        val response = client.get("$baseUrl/orders/$id") { expectSuccess = true }
        json.decodeFromString(OrderDto.serializer(), response.bodyAsText())
    }

    /** The usage (the ride) of order [id]. */
    suspend fun getUsage(id: String): Result<UsageDto> = runCatching {
        val response = client.get("$baseUrl/orders/$id/usage") { expectSuccess = true }
        UsageDto.parse(json.parseToJsonElement(response.bodyAsText()).jsonObject)
    }

    /** Runs [operation] on order [id]; an operation the order does not allow now fails with HTTP 409. */
    suspend fun runOperation(id: String, operation: String, parameters: Map<String, String>): Result<OperationResponseDto> = runCatching {
        val response = client.post("$baseUrl/orders/$id/operations/$operation") {
            expectSuccess = true
            setBody(JsonObject(parameters.mapValues { kotlinx.serialization.json.JsonPrimitive(it.value) }).toString())
        }
        json.decodeFromString(OperationResponseDto.serializer(), response.bodyAsText())
    }

    companion object {
        private val json = Json { ignoreUnknownKeys = true }
    }
}
