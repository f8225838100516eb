package talnolor

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.pm.ShortcutManagerCompat
import de.talnolor.app.MainConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Post-steps of the start-up: AwaitStartupBlock runs them after the main stack is shown.

/** Without DYNAMIC_SHORTCUTS_ENABLED no dynamic shortcut of an earlier configuration stays. */
class ShortcutsStep : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (!MainConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(activity)
        }
    }
}

/** After an update: drops the files an older version left in the cache directory. */
class UpdateCleanupStep(private val updated: Boolean) : StartupTask() {
    override suspend fun execute(activity: AppCompatActivity) {
        if (updated) {
            withContext(Dispatchers.IO) {
                activity.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            }
        }
    }
}
