package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Location
import talnolor.RequestError

/** The text a screen shows for a failed request. */
object ErrorMessageFormatter {

    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError): String {
        if (context == null) return error.message ?: ""
        val description = error.description?.toString()
        return when (error.errorCode) {
            RequestError.ErrorCode.DEVICE_OFFLINE -> context.getString(R.string.haf_error_device_offline)
            RequestError.ErrorCode.SERVER_CONNECTION_ERROR, RequestError.ErrorCode.NO_RESPONSE ->
                context.getString(R.string.haf_error_server_connection)
            RequestError.ErrorCode.ONLINE_MATCH_FAILED -> context.getString(R.string.haf_error_match_failed)
            else -> description?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.haf_error_request)
        }
    }

    /** As [formatErrorForOutput], for a request about [location]. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError, location: Location?): String =
        formatErrorForOutput(context, error)

    /** As [formatErrorForOutput], for a request about the text [input]. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError, input: String?): String =
        formatErrorForOutput(context, error)
}
