/*
 * Turns a request error into the text shown to the user, mapping known codes to string resources
 * and otherwise falling back to the error's description or a generic message. The location
 * overload handles two station-board cases before delegating, and the String overload ignores its
 * input and delegates directly.
 */
package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Location
import talnolor.RequestError

/** The text a screen shows for a failed request; with the request's [Location] where the error is about it. */
object ErrorMessageFormatter {

    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError): String {
        // Without a context no resource can be read, so the raw message is returned, or an empty
        // string if there is none.
        if (context == null) return error.message ?: ""
        // A cancelled request shows no text.
        if (error.errorCode == RequestError.ErrorCode.CANCELLED) return ""
        val description = error.description?.toString()
        return when (error.errorCode) {
            RequestError.ErrorCode.DEVICE_OFFLINE -> context.getString(R.string.haf_error_device_offline)
            RequestError.ErrorCode.SERVER_CONNECTION_ERROR, RequestError.ErrorCode.NO_RESPONSE ->
                context.getString(R.string.haf_error_server_connection)
            RequestError.ErrorCode.ONLINE_MATCH_FAILED -> context.getString(R.string.haf_error_match_failed)
            else -> {
                // Any other code looks for a string resource named "haf_error_code_" plus the
                // code's enum name; getIdentifier returns 0 when none exists, and then the
                // non-empty description or the generic request-failed text is used.
                val id = context.resources.getIdentifier("haf_error_code_" + error.errorCode.name, "string", context.packageName)
                if (id != 0) context.getString(id)
                else description?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.haf_error_request_failed)
            }
        }
    }

    /** As [formatErrorForOutput], for a request about [location] (a station board's stop). */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError, location: Location?): String {
        // An incomplete request that has no location means no stop was chosen.
        if (context != null && error.errorCode == RequestError.ErrorCode.REQUEST_INCOMPLETE && location == null) {
            return context.getString(R.string.haf_error_stationtable_no_station)
        }
        if (context != null && error.errorCode == RequestError.ErrorCode.H_890 && location != null) {
            return context.getString(R.string.haf_error_stationtable_empty, location.name)
        }
        return formatErrorForOutput(context, error)
    }

    /** As [formatErrorForOutput], for a request about the text [input]. */
    @JvmStatic
    fun formatErrorForOutput(context: Context?, error: RequestError, input: String?): String =
        formatErrorForOutput(context, error)
}
