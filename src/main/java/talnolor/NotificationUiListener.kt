/*
 * Reacts to notification changes by sending a local broadcast with the UPDATE_UI action, so
 * registered receivers in the app can refresh. Error messages and the finished callback are
 * ignored.
 */
package talnolor

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class NotificationUiListener(val activity: AppCompatActivity) : UpdateListener {

    override fun onNotificationsChanged() {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
            Intent("de.talnolor.notification.NotificationAction.UPDATE_UI")
        )
    }

    override fun onErrorMessage(errormessage: CharSequence) {}

    override fun onFinished() {}
}
