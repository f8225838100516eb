package de.talnolor.notification.registration

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import talnolor.PushSubscriptionClient

/**
 * The device's messaging registration: the token the messaging service hands the app, and the
 * user the push server knows the device as (created with that token on first use, told a new one).
 */
class PushRegistrationHandler private constructor() {

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Stores a new token; a known push server user keeps its id and is to be sent the new token. */
    fun saveRegistrationId(context: Context, registrationId: String) {
        val prefs = prefs(context)
        if (prefs.getString(KEY_TOKEN, null) != registrationId) {
            prefs.edit().putString(KEY_TOKEN, registrationId).putBoolean(KEY_TOKEN_CHANGED, getUserId(context) != null).apply()
        }
    }

    /** Stores a new token and sends it to the push server for the known user. */
    fun setRegistrationId(context: Context, registrationId: String) {
        saveRegistrationId(context, registrationId)
        if (prefs(context).getBoolean(KEY_TOKEN_CHANGED, false)) {
            CoroutineScope(Dispatchers.IO).launch { runCatching { requireUserId(context) } }
        }
    }

    fun getRegistrationId(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    /** The stored push server user id, or null before the first subscription. */
    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER, null)

    /** The push server user id, registering the device's token first where the server has none. */
    suspend fun requireUserId(context: Context): String {
        val token = getRegistrationId(context)
        getUserId(context)?.let { userId ->
            if (token != null && prefs(context).getBoolean(KEY_TOKEN_CHANGED, false)) {
                PushSubscriptionClient(context).updateUser(userId, token)
                if (getRegistrationId(context) == token) prefs(context).edit().remove(KEY_TOKEN_CHANGED).apply()
            }
            return userId
        }
        token ?: throw IllegalStateException("no messaging token")
        val userId = PushSubscriptionClient(context).createUser(token)
        prefs(context).edit().putString(KEY_USER, userId).apply()
        return userId
    }

    companion object {
        private const val PREFS = "de.talnolor.push.registration"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER = "userId"
        private const val KEY_TOKEN_CHANGED = "tokenChanged"
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }
}
