package talnolor

import android.content.Context
import de.talnolor.android.R

/** The text shown for a request error. */
object ErrorMessages {
    @JvmStatic
    fun getMessage(context: Context, error: RequestError): String =
        error.description?.toString() ?: error.message ?: context.getString(R.string.haf_networkmap_error)
}
