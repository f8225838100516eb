package talnolor

import android.content.Context
import de.talnolor.utils.logger.RequestLog
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.IOException

/**
 * Sends an [HCIRequest] to the HCI server as JSON over HTTP POST and returns its [HCIResult].
 * Failures come as [RequestErrorException]: no server or no connection, an HTTP error, an empty or
 * unreadable answer, or an error the server reports for the whole request.
 */
class HciRequestExecutor(private val context: Context) {
    /** Milliseconds the whole request may take. */
    var timeout: Long = DEFAULT_TIMEOUT

    suspend fun execute(request: HCIRequest): HCIResult {
        val url = HciClientConfig.serverUrl
            ?: throw RequestErrorException(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, "no HCI server URL")
        val body = json.encodeToString(HCIRequest.serializer(), request)
        val text = try {
            val response = HttpClientProvider.getClient(context).post(url) {
                contentType(ContentType.Application.Json)
                setBody(body)
                timeout { requestTimeoutMillis = this@HciRequestExecutor.timeout }
            }
            RequestLog.record(context, url, body, response.status.toString())
            if (!response.status.isSuccess()) {
                throw RequestErrorException(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, response.status.toString())
            }
            response.bodyAsText()
        } catch (e: IOException) {
            RequestLog.record(context, url, body, e.toString())
            throw RequestErrorException(RequestError.ErrorCode.SERVER_CONNECTION_ERROR, e.message)
        }
        if (text.isBlank()) {
            throw RequestErrorException(RequestError.ErrorCode.NO_RESPONSE, null)
        }
        val result = try {
            json.decodeFromString(HCIResult.serializer(), text)
        } catch (e: SerializationException) {
            throw RequestErrorException(RequestError.ErrorCode.RESULT_INVALID, e.message)
        }
        if (result.err != HciResponseHandler.OK) {
            throw RequestErrorException(HciResponseHandler.errorCode(result.err), result.errTxt)
        }
        return result
    }

    companion object {
        const val DEFAULT_TIMEOUT: Long = 30000L

        /** The JSON form of the HCI protocol, as JsonSettings configures it. */
        @JvmField
        val json: Json = Json {
            encodeDefaults = true
            ignoreUnknownKeys = true
            isLenient = true
            allowSpecialFloatingPointValues = true
            prettyPrint = false
            explicitNulls = false
        }
    }
}
