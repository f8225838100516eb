/*
 * Runs one tariff request and maps the answer into a Tariff wrapped in a Result. The request is
 * built from the app's HCI version, the configured language and the client id, name and secret,
 * then sent through HciClient. The tariff data is taken from the first section of the reply.
 */
package talnolor

import android.app.Activity
import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.Tariff
import de.talnolor.data.TariffProductData
import de.talnolor.utils.CollectionUtils
import de.talnolor.utils.AppUtils

class TariffSearcher(context: Activity) {
    private val context: Context = context

    suspend fun search(params: TariffRequestParams): Result<Tariff> {
        return CoroutineUtils.runCatchingPreserveCancellation {
            val hciVersion = AppUtils.getHciVersion()
            val language = context.resources.getString(R.string.haf_config_language_key3)
            val clientInfo = HciRequestBuilder(hciVersion, language, ClientInfo.id(), ClientInfo.name(), ClientInfo.secret(context))

            val request = clientInfo.buildRequest(params)
            clientInfo.parser.value
            // The reply is cast to TariffResult, so a reply of another type throws.
            val result = HciClient(context).request(request) as TariffResult?
            val tariffData = result?.sections?.let { CollectionUtils.first(it) }?.data?.let { it as TariffProductData }?.tariffData
            // A missing reply, section or tariff data throws a RESPONSE_EMPTY
            // RequestErrorException inside the catching block.
            tariffData?.let { TariffMapper.map(it, null, it.rawData, null) } ?: throw RequestErrorException(RequestError(RequestError.ErrorCode.RESPONSE_EMPTY, null, null))
        }
    }
}
