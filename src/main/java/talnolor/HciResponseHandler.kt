package talnolor

import android.content.Context
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Reads the results out of an [HCIResult]: a service result that failed becomes a
 * [RequestErrorException] with the matching [RequestError.ErrorCode].
 */
class HciResponseHandler(private val json: Json) {

    /** The result of the first service request of [method] in [response]. */
    fun result(response: HCIResult, method: HciServiceMethod): HCIServiceResult {
        val frame = response.svcResL.firstOrNull { it.meth == method.methodName }
            ?: throw RequestErrorException(RequestError.ErrorCode.RESPONSE_EMPTY, method.methodName)
        if (frame.err != OK) {
            throw RequestErrorException(errorCode(frame.err), frame.errTxt)
        }
        val res = frame.res ?: throw RequestErrorException(RequestError.ErrorCode.RESPONSE_EMPTY, method.methodName)
        return try {
            method.decodeResult(json, res)
        } catch (e: SerializationException) {
            throw RequestErrorException(RequestError.ErrorCode.RESULT_INVALID, e.message)
        } catch (e: IllegalArgumentException) {
            throw RequestErrorException(RequestError.ErrorCode.RESULT_INVALID, e.message)
        }
    }

    /** Keeps the server's answer to a [ServerInfoRequestParams] in [configuration]. */
    fun handleServerInfo(response: HCIResult, context: Context, configuration: ServerInfoConfig) {
        configuration.serverInfo = result(response, HciServiceMethod.SERVER_INFO) as ServerInfoResult
    }

    companion object {
        const val OK = "OK"

        /**
         * The error code for an HCI error: numbered errors "H890" are H_890, named ones keep their
         * name; any other is UNKNOWN.
         */
        @JvmStatic
        fun errorCode(err: String): RequestError.ErrorCode {
            val name = if (err.matches(Regex("H\\d+"))) "H_" + err.substring(1) else err
            return RequestError.ErrorCode.entries.firstOrNull { it.name == name } ?: RequestError.ErrorCode.UNKNOWN
        }
    }
}
