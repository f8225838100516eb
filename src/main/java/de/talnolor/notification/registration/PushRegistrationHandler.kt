package de.talnolor.notification.registration

import android.content.Context
import talnolor.PushSubscriptionClient

/**
 * The device's messaging registration: the token the messaging service hands the app, and the
 * user the push server knows the device as (created with that token on first use).
 */
class PushRegistrationHandler private constructor() {

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Stores a new token; a changed token makes the device a new user on the push server. */
    fun saveRegistrationId(context: Context, registrationId: String) {
        val prefs = prefs(context)
        if (prefs.getString(KEY_TOKEN, null) != registrationId) {
            prefs.edit().putString(KEY_TOKEN, registrationId).remove(KEY_USER).apply()
        }
    }

    fun setRegistrationId(context: Context, registrationId: String) {
        saveRegistrationId(context, registrationId)
    }

    fun getRegistrationId(context: Context): String? = prefs(context).getString(KEY_TOKEN, null)

    /** The stored push server user id, or null before the first subscription. */
    fun getUserId(context: Context): String? = prefs(context).getString(KEY_USER, null)

    /** The push server user id, registering the device's token first where the server has none. */
    suspend fun requireUserId(context: Context): String {
        getUserId(context)?.let { return it }
        val token = getRegistrationId(context) ?: throw IllegalStateException("no messaging token")
        val userId = PushSubscriptionClient(context).createUser(token)
        prefs(context).edit().putString(KEY_USER, userId).apply()
        return userId
    }

    companion object {
        private const val PREFS = "de.talnolor.push.registration"
        private const val KEY_TOKEN = "token"
        private const val KEY_USER = "userId"
        private val instance = PushRegistrationHandler()

        @JvmStatic
        fun getInstance(): PushRegistrationHandler = instance
    }
}
