/*
 * Supplies a messaging token as a string value under a fixed key. In library mode it returns the
 * registration id from PushRegistrationHandler. Otherwise it suspends the calling coroutine until
 * the FirebaseMessaging token task completes, and TokenCompletionListener turns that task's
 * outcome into the coroutine's result or a thrown exception.
 */
package de.talnolor.firebase.messaging

import android.content.Context
import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessaging

import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.proguard.Keep
import de.talnolor.utils.AppUtils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import talnolor.ValueProvider

import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine

@Keep
class MessagingTokenProvider : ValueProvider<String> {
    override val key: String
        get() = "HAF.KEY_MESSAGING_TOKEN_PROVIDER"

    override suspend fun getValue(context: Context, extras: Bundle?): String? {
        return if (AppUtils.isLibrary())
            PushRegistrationHandler.getInstance().getRegistrationId(context)
        else suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                TokenCompletionListener(continuation)
            )
        }
    }

    class TokenCompletionListener(
        private val continuation: Continuation<String?>
    ) :
        OnCompleteListener<String?> {

        override fun onComplete(task: Task<String?>) {
            // task.result is read only after isSuccessful is true, because reading the result of a
            // failed Task throws. A null or empty token is treated as a failure, so getValue
            // throws instead of returning it.
            if (task.isSuccessful && !task.result.isNullOrEmpty()) {
                continuation.resumeWith(Result.success(task.result))
            } else {
                continuation.resumeWith(
                    Result.failure(Exception("Failed to retrieve FCM token from FirebaseMessaging"))
                )
            }
        }
    }
}
