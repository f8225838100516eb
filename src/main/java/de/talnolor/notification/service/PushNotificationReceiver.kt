/*
 * Handles broadcasts from notification actions. It first dismisses the notification whose id
 * arrives in the intent. For the pause-today action, it passes the subscription id to a one-time
 * WorkManager job. The nested worker reads that id back from its input data, runs the pause task
 * and maps the task's result to the work result.
 */
package de.talnolor.notification.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.talnolor.data.PushSubscription
import talnolor.SubscriptionPauseTask
import java.util.Collections

/**
 * Broadcast receiver for actions received via Notification (e.g. pause subscription icon).
 */
class PushNotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // If the intent carries no id, this defaults to -1.
        val id = intent.getIntExtra("notification_id", -1)
        try {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Any failure here is swallowed, so the pause action below still runs even if
            // dismissing the notification fails.
            manager.cancel(id)
        } catch (ignored: Exception) {
        }
        if ("de.talnolor.notification.NotificationAction.PAUSE_NOTIFICATION_TODAY" == intent.action) {
            val sid = intent.getStringExtra(PushSubscription.INTENT_EXTRA_SID)
            // The sid may be null here; the worker then ends with failure instead of pausing.
            WorkManager.getInstance(context).enqueue(
                Collections.singletonList(
                    OneTimeWorkRequest.Builder(
                        PauseSubscriptionWorker::class.java
                    ).setInputData(
                        workDataOf(PushSubscription.INTENT_EXTRA_SID to sid)
                    ).build()
                )
            )
        }
    }


    class PauseSubscriptionWorker(val appContext: Context, workerParams: WorkerParameters) :
        CoroutineWorker(appContext, workerParams) {
        override suspend fun doWork(): Result {
            // A missing sid fails the work at once, without running the pause task.
            val sid = inputData.getString(PushSubscription.INTENT_EXTRA_SID) ?: return Result.failure()
            val pauseResult = SubscriptionPauseTask(appContext).pause(sid, true, true)
            // Only a Success result counts as success; every other result marks the work as
            // failed.
            return if (pauseResult is SubscriptionPauseTask.Result.Success) {
                Result.success()
            } else {
                Result.failure()
            }
        }
    }
}
