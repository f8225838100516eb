package talnolor

import android.os.Bundle

/** Receives the options profile picked in the profile list (ProfileListScreen). */
fun interface ResultListener : ResultHandler {
    fun onProfileResult(result: Bundle, requestId: String)

    override fun onResult(result: Bundle, key: String) = onProfileResult(result, key)
}
