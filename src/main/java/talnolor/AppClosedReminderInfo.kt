package talnolor

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import de.talnolor.android.R
import de.talnolor.shortcuts.ShortcutType

/**
 * What the app remembers about its screens for the home screen: which kind of screen offers a
 * home screen shortcut; it opens the shortcut editor and pins the shortcuts made there.
 */
class AppClosedReminderInfo private constructor(private val context: Context) {

    /** The kind of request (1 station board, 2 trip search) the current screen offers as shortcut. */
    var homeScreenShortcutSource: Int = 0
        private set

    fun setHomeScreenShortcutSupported(source: Int) {
        homeScreenShortcutSource = source
    }

    /** Opens the shortcut editor (on [navigation]) for a home-screen shortcut of [params]. */
    fun addHomeScreenShortcut(params: ConnectionRequest, navigation: ActivityHost) {
        Handler(Looper.getMainLooper()).post(DeferredAction(1, ShortcutsFragment(params, navigation)))
    }

    /**
     * Asks the launcher to pin a shortcut named [label] that opens [params] (source 1 station board,
     * 2 connection): from the current time if [now], searching at once if [search].
     */
    fun pinShortcut(params: RequestParams2, source: Int, label: String, now: Boolean, search: Boolean) {
        val data = params.serialize(0)
        val intent = Intent(Intent.ACTION_VIEW).setClassName(context, "de.talnolor.main.TalnolorApp")
            .putExtra("de.talnolor.android.source", source)
            .putExtra("de.talnolor.android.requestdata", data)
            .putExtra("de.talnolor.android.time", now)
            .putExtra("de.talnolor.android.search", search)
        val type = if (source == 1) ShortcutType.STATION_TABLE else ShortcutType.CONNECTION
        val shortcut = ShortcutInfo.Builder(context, type.name + ":" + data)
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
