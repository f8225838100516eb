package talnolor

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import de.talnolor.android.R

/**
 * What the app remembers about its screens for the home screen: which kind of screen offers a
 * home screen shortcut, and pins shortcuts that start a trip search.
 */
class AppClosedReminderInfo private constructor(private val context: Context) {

    /** The kind of request (1 station board, 2 trip search) the current screen offers as shortcut. */
    var homeScreenShortcutSource: Int = 0
        private set

    fun setHomeScreenShortcutSupported(source: Int) {
        homeScreenShortcutSource = source
    }

    /** Asks the launcher to pin a shortcut that searches [params] anew (from now) when tapped. */
    fun addHomeScreenShortcut(params: ConnectionRequest) {
        val intent = Intent(Intent.ACTION_VIEW).setClassName(context, "de.talnolor.main.TalnolorApp")
            .putExtra("de.talnolor.android.source", 2)
            .putExtra("de.talnolor.android.requestdata", params.serialize(0))
            .putExtra("de.talnolor.android.time", true)
            .putExtra("de.talnolor.android.search", true)
        val label = listOfNotNull(params.origin?.name, params.destination?.name).joinToString(" → ")
            .ifEmpty { context.getString(R.string.haf_shortcut_menu_item) }
        val shortcut = ShortcutInfo.Builder(context, "connection-" + params.serialize(0).hashCode())
            .setShortLabel(label)
            .setIcon(Icon.createWithResource(context, R.mipmap.haf_icon))
            .setIntent(intent)
            .build()
        context.getSystemService(ShortcutManager::class.java)?.requestPinShortcut(shortcut, null)
    }

    companion object {
        private var instance: AppClosedReminderInfo? = null

        @JvmStatic
        fun getInstance(context: Context): AppClosedReminderInfo =
            instance ?: AppClosedReminderInfo(context.applicationContext).also { instance = it }
    }
}
