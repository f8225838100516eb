package talnolor

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.shortcuts.ShortcutType

/**
 * The app's dynamic shortcuts (DYNAMIC_SHORTCUTS_ENABLED): the quick-access destinations of the
 * location history, each a "take me there" shortcut. They follow the history while [lifecycleOwner]
 * (the activity) lives; the shortcuts of deleted destinations go ([HistoryShortcutUpdater]).
 */
class DynamicShortcutManager(val activity: ComponentActivity) {
    /** The quick destinations of the last update ([HistoryShortcutUpdater]). */
    var locations: Set<SmartLocation> = emptySet()

    val lifecycleOwner: LifecycleOwner
        get() = activity

    val context: Context
        get() = activity.applicationContext

    /** Publishes the shortcuts of [locations], the first ones first, up to the launcher's limit. */
    fun publish(locations: List<SmartLocation>) {
        val max = ShortcutManagerCompat.getMaxShortcutCountPerActivity(context)
        val shortcuts = locations.take(max).mapIndexed { rank, location -> createShortcut(location, rank) }
        ShortcutManagerCompat.setDynamicShortcuts(context, shortcuts)
    }

    private fun createShortcut(location: SmartLocation, rank: Int): ShortcutInfoCompat {
        val key = location.location.historyKey
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val intent = Intent("de.talnolor.android.actions.TAKE_ME")
            .setComponent(launch?.component)
            .putExtra("de.talnolor.android.extras.HISTORY_SMARTLOCATION_KEY", key)
            .putExtra("de.talnolor.android.dynamicshortcut.type", ShortcutType.TAKE_ME_THERE.name)
            .putExtra("de.talnolor.android.dynamicshortcut.key", key)
        return ShortcutInfoCompat.Builder(context, ShortcutType.TAKE_ME_THERE.name + ":" + key)
            .setShortLabel(location.title)
            .setLongLabel(location.description)
            .setIcon(IconCompat.createWithResource(context, R.mipmap.haf_icon))
            .setRank(rank)
            .setIntent(intent)
            .build()
    }

    /** Hands each new state of the quick-access history to [update]. */
    class HistoryObserver(private val update: ShortcutUpdate) : Observer<List<HistoryItem<SmartLocation>>> {
        override fun onChanged(value: List<HistoryItem<SmartLocation>>) {
            update.update(value)
        }
    }
}

/** Publishes the shortcuts of the quick-access history through [manager]. */
class ShortcutUpdate(private val manager: DynamicShortcutManager) {
    fun update(items: List<HistoryItem<SmartLocation>>) {
        HistoryShortcutUpdater(manager).invoke(items)
        manager.publish(items.map { it.data })
    }
}

/** What keeps the quick destinations' shortcuts: the activity and the destinations of the last update. */
typealias HistoryShortcutHolder = DynamicShortcutManager

/** The app's shortcuts by id ([ShortcutStore]). */
class ShortcutManagerHelper(context: Context) {
    val store: KeyValueStore2 = ShortcutStore(context).shortcutDb
}

/** A quick destination's shortcut: its id is the type and the destination's history key. */
class SmartLocationShortcutData(location: SmartLocation) {
    val key: String = location.location.historyKey
}

/** Removes the shortcut of [data]: from [store] and the launcher's dynamic shortcuts; a pinned one is disabled. */
class ShortcutTask(
    context: Context,
    private val store: KeyValueStore2,
    private val type: ShortcutType,
    private val data: SmartLocationShortcutData
) {
    private val context: Context = context.applicationContext

    fun execute() {
        val id = type.name + ":" + data.key
        store.remove(id)
        ShortcutManagerCompat.removeDynamicShortcuts(context, listOf(id))
        ShortcutManagerCompat.disableShortcuts(context, listOf(id), null)
    }
}
