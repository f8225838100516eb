package talnolor

import androidx.appcompat.app.AppCompatActivity

/** Brings the stored ticket entitlements up to date with the server. */
class SyncStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        EntitlementSynchronizer(activity.applicationContext).synchronize()
    }
}
