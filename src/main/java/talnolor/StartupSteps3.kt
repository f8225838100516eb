package talnolor

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutManagerCompat
import de.talnolor.app.MainConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.PositioningCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// More post-steps of the start-up (see StartupSteps.kt).

/**
 * After an update: the dynamic shortcuts of the old version go (their intents are the old version's);
 * DynamicShortcutManager publishes them anew from the history.
 */
class UpdateStep(private val updated: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (updated) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(activity)
        }
    }
}

/**
 * After an update: a main stack the user chose (SETTINGS_MAIN_STACK) that the new version no longer
 * offers (SETTINGS_MAIN_STACK_VALUES) is dropped, so the configured MAIN_STACK applies again.
 */
class UpdateMigrationStep(private val updated: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (!updated) {
            return
        }
        val store = RecordStore.getMap("appstack")
        val stored = store.get("mainstack") ?: return
        val offered = MainConfig.instance.getStringArray("SETTINGS_MAIN_STACK_VALUES", "")
        if (stored !in offered) {
            store.remove("mainstack")
        }
    }
}

/**
 * With the location permission granted and a provider on: one position fix right after the start, so
 * the screens' last known position is a current one.
 */
class LocationStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (!LocationPermissionChecker(activity).areAllPermissionsGranted()) {
            return
        }
        withContext(Dispatchers.Main) {
            val service = LocationServiceFactory.getLocationService(activity)
            if (service.isLocationEnabled) {
                service.start(LocationServiceRequest(FixCallback).setTimeout(FIX_TIMEOUT_MILLIS))
            }
        }
    }

    private object FixCallback : PositioningCallback {
        override fun onLocationFound(geoPositioning: GeoPositioning) {}

        override fun onTimeout() {}

        override fun onError(errorType: PositioningCallback.ErrorType) {}
    }

    private companion object {
        const val FIX_TIMEOUT_MILLIS = 30_000L
    }
}
