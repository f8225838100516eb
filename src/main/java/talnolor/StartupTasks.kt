package talnolor

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The initializers NavigationActivity.startInitialization queues, run in that order before the main
// stack is shown. Each does the part of the start its name says.

/** The app-wide helpers (the same the application sets up) for the activity's process. */
class CoreSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        AppUtils.init(activity.applicationContext)
        PreferencesProvider.init(activity.applicationContext)
    }
}

/** The app's configuration, read from the raw config when nothing has read it yet. */
class EnvironmentSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (MainConfig.instance == null) {
            MainConfig.instance = MainConfig(ConfigProperties(activity.applicationContext))
        }
    }
}

/** After an update or a language change: MainConfig.instance is the configuration the application read (AppConfig.instance), not a second copy. */
class ConfigChangeTask(private val changed: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (changed) {
            MainConfig.instance = AppConfig.instance
        }
    }
}

/** On the first start: the configured main stack becomes the user's main stack (SETTINGS_MAIN_STACK). */
class FirstStartSetupTask(private val firstStart: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        val config = MainConfig.instance
        if (firstStart && config.getBoolean("SETTINGS_MAIN_STACK", false)) {
            RecordStore.getMap("appstack").put("mainstack", config.getString("MAIN_STACK"))
        }
    }
}

/** Asks once for the location permissions when they are not granted. */
class PermissionsSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        val startMap = RecordStore.getMap("firststart")
        if (startMap.get("PERMISSIONS_REQUESTED") == null
            && !LocationPermissionChecker(activity).areAllPermissionsGranted()
        ) {
            startMap.put("PERMISSIONS_REQUESTED", "true")
            withContext(Dispatchers.Main) {
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    0
                )
            }
        }
    }
}

/** The app's notification channel (Android 8 and later). */
class NotificationsSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, activity.getString(R.string.haf_app_name), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
    }

    companion object {
        const val CHANNEL_ID = "talnolor-default-channel"
    }
}

/** Loads the navigation actions so the main stack can be looked up when the start-up ends. */
class ProvidersSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        NavigationActionProvider.getAction(MainConfig.instance.getString("MAIN_STACK"))
    }
}
