package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.Location
import talnolor.RequestError

/** The text the app shows for a failed request; with the request's [location] where the error is about it. */
object ErrorMessageFormatter {
    @JvmStatic
    @JvmOverloads
    fun formatErrorForOutput(context: Context, error: RequestError, location: Location? = null): String {
        if (error.errorCode == RequestError.ErrorCode.CANCELLED) return ""
        if (error.errorCode == RequestError.ErrorCode.REQUEST_INCOMPLETE && location == null) {
            return context.getString(R.string.haf_error_stationtable_no_station)
        }
        if (error.errorCode == RequestError.ErrorCode.H_890 && location != null) {
            return context.getString(R.string.haf_error_stationtable_empty, location.name)
        }
        val id = context.resources.getIdentifier("haf_error_code_" + error.errorCode.name, "string", context.packageName)
        return if (id != 0) context.getString(id) else context.getString(R.string.haf_error_request_failed)
    }
}
