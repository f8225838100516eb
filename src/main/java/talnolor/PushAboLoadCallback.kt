package talnolor

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.ui.notification.viewmodel.PushUpdateListener

/** The push refresh on an activity's start tells the activity's screens through NotificationUiListener. */
class PushAboLoadCallback(listener: PushUpdateListener) :
    UpdateListener by NotificationUiListener(listener.activity as AppCompatActivity)
