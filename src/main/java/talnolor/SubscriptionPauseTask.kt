package talnolor

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.notification.messaging.PushMessageHandler

/**
 * Pauses an alert for today, or makes it active again, on the push server and in the store; with
 * [updateUi] the open push screens are told to show it anew.
 */
class SubscriptionPauseTask(private val context: Context) {

    sealed class Result {
        object Success : Result()
        object NotFound : Result()
        class Failure(val error: Exception) : Result()
    }

    suspend fun pause(sid: String, pause: Boolean, updateUi: Boolean): Result {
        val store = PushManager.getInstance().init(context).store
        val abo = store.findAbo(sid) as? PushAbo ?: return Result.NotFound
        try {
            store.setPausedToday(abo, pause)
        } catch (e: Exception) {
            return Result.Failure(e)
        }
        if (updateUi) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(PushMessageHandler.ACTION_UPDATE_UI))
        }
        return Result.Success
    }
}
