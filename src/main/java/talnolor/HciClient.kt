package talnolor

import android.content.Context

/**
 * Sends one HCI request and returns the result of its first service request.
 */
class HciClient(private val context: Context) {

    suspend fun request(request: HCIRequest): HCIServiceResult? {
        val response = HciRequestExecutor(context).execute(request)
        val frame = response.svcResL.firstOrNull() ?: return null
        val method = HciServiceMethod.fromName(frame.meth)
            ?: throw RequestErrorException(RequestError.ErrorCode.REQUEST_UNSUPPORTED, frame.meth)
        return HciResponseHandler(HciRequestExecutor.json).result(response, method)
    }
}
