package talnolor

import android.content.Context
import com.google.firebase.FirebaseApp
import de.talnolor.data.PushAbo
import de.talnolor.firebase.messaging.MessagingTokenProvider
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * Makes sure the device is registered with the push server (its messaging token as a user)
 * before an abo is subscribed.
 */
object PushGcmRegistration {
    /** No messaging token yet: the messaging service has not handed one to the app. */
    const val ERROR_NO_TOKEN = -1

    /** The push server could not be reached or refused the registration. */
    const val ERROR_REGISTRATION = -2

    @JvmStatic
    suspend fun registerAbo(context: Context, abo: PushAbo) {
        register(context)
    }

    /** The device's user id on the push server, registered first where needed (news alerts have no abo). */
    @JvmStatic
    suspend fun register(context: Context): String {
        val registration = PushRegistrationHandler.getInstance()
        if (registration.getRegistrationId(context) == null) {
            // no token handed over yet: ask the messaging service for one
            val token = try {
                // Firebase is set up when the app first needs a token
                if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context)
                MessagingTokenProvider().getValue(context, null)
            } catch (e: Exception) {
                null
            } ?: throw PushException(ERROR_NO_TOKEN, context.getString(de.talnolor.android.R.string.haf_push_action_error))
            registration.setRegistrationId(context, token)
        }
        return try {
            registration.requireUserId(context)
        } catch (e: Exception) {
            throw PushException(ERROR_REGISTRATION, e.message)
        }
    }
}
