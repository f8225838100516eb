package talnolor

import android.net.Uri

/** Encodes the parts of keys; LocationKeyFormatter joins a location's encoded id and its type with ':'. */
object KeyUtils {
    /** [value] URI-encoded, so that no ':' of its own splits the key (null stays null). */
    fun encode(value: String?): String? = Uri.encode(value)
}
