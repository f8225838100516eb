package talnolor

import android.content.Intent

/** Handles an intent that reaches the activity. */
fun interface IntentHandler {
    fun handle(intent: Intent)
}
