/*
 * Sends a server-info request built from a ServerInfoConfig and passes the response to the
 * session's handler. configure builds an HciSession from the app's HCI version, a configured
 * language string and the client config, and copies each configuration field into the request
 * params. It then runs the request on the IO dispatcher with a 10-second timeout. It returns
 * success once the handler has run, and failure only for errors that RequestErrorFilter accepts;
 * any other error is thrown to the caller.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.withContext

object TalnolorServerInfoRequest {
    suspend fun configure(context: Context, configuration: ServerInfoConfig): Result<Unit> {
        val resources = context.resources
        val session = HciSession(AppUtils.getHciVersion(),
                resources.getString(R.string.haf_config_language_key3),
                HciClientConfig.authentication(),
                HciClientConfig.configuration(),
                HciClientConfig.client(context))
        val params = ServerInfoRequestParams().apply {
            version = configuration.version
            // Wrapping the types in a new ArrayList keeps the params from sharing the
            // configuration's list.
            requestTypes = ArrayList(configuration.requestTypes)
            timeFormat = configuration.timeFormat
            units = configuration.units
            locale = configuration.locale
            encoding = configuration.encoding
            timezone = configuration.timezone
            layerId = configuration.layerId
            filter = configuration.filter
        }
        val request = session.createRequest(params, HciServiceMethod.SERVER_INFO)
        return withContext(kotlinx.coroutines.Dispatchers.IO) {
            val result = runCatching<Unit> {
                val handler = session.responseHandler
                val response = HciRequestExecutor(context).apply { timeout = 10000L }.execute(request)
                handler.handleServerInfo(response, context, configuration)
            }
            // Only errors the filter accepts are returned as failure, all others are rethrown
            val error = result.exceptionOrNull()
            if (error != null && !RequestErrorFilter.isHandled(error)) {
                throw error
            }
            result
        }
    }
}
