package talnolor

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.MainConfig
import de.talnolor.tracking.Webbug

/** Sets up the usage trackers when the configuration has tracking on. */
class ReportingStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (MainConfig.instance.isTrackingEnabled()) {
            Webbug.initTrackers(activity.applicationContext)
        }
    }
}
