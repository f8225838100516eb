package talnolor

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.MainConfig
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// More of the initializers NavigationActivity.startInitialization queues (see StartupTasks.kt).

/** On the first start: notes the version the app was first started with (the runtime info shows it). */
class FirstStartTask(private val firstStart: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (firstStart) {
            RecordStore.getMap("firststart").put("FIRST_VERSION", AppUtils.getAppVersionName(true))
        }
    }
}

/** Opens the app's SQLite databases once off the main thread, before the screens read them. */
class DatabaseSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        withContext(Dispatchers.IO) {
            for (name in activity.databaseList()) {
                if (!name.endsWith("-journal") && !name.endsWith("-wal") && !name.endsWith("-shm")) {
                    activity.openOrCreateDatabase(name, Context.MODE_PRIVATE, null).close()
                }
            }
        }
    }
}

/** The positioning service, made on the main thread before the first screen asks for it. */
class ServicesSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        withContext(Dispatchers.Main) {
            LocationServiceFactory.getLocationService(activity)
        }
    }
}

/** On the first start, when the tutorial is on (TUTORIAL_ENABLED): shows it. */
class FirstStartIntroTask(private val firstStart: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (firstStart && MainConfig.instance.getBoolean("TUTORIAL_ENABLED", false)) {
            withContext(Dispatchers.Main) {
                TutorialCallback(activity, 1).run()
            }
        }
    }
}

/** After an update (not on the first start): notes the version the app was updated from and when. */
class AppUpdateTask(private val firstStart: Boolean, private val updated: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (updated && !firstStart) {
            RecordStore.getMap("firststart").put("TIMESTAMP_UPDATE", System.currentTimeMillis().toString())
        }
    }
}

/** The key-value stores the start reads, opened off the main thread. */
class StorageSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        withContext(Dispatchers.IO) {
            for (name in arrayOf("firststart", "appstack", "tooltips")) {
                RecordStore.getMap(name).keys()
            }
        }
    }
}

/** The optional features that come up with the start: the opt-in dialog, the ticketing backend choice, the app-rating prompt (smart review). */
class FeaturesSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        OptInDialogHandler().execute(activity)
        EosBackendDialogTask().execute(activity)
        withContext(Dispatchers.Main) {
            SmartReviewPromptAction().execute(activity)
        }
    }
}

/** Makes sure the configuration values are loaded, off the main thread. */
class DataSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        withContext(Dispatchers.IO) {
            MainConfig.instance.ensureLoaded()
        }
    }
}

/**
 * The user's accounts: a session of the sign-in service would be restored here. The sign-in service of
 * this build (stubs/talnolor/SignInService.kt) keeps its session only while the app runs, so there is none to restore.
 */
class AccountsSetupTask : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
    }
}
