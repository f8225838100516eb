package talnolor

import android.content.Context
import android.content.Intent
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import de.talnolor.android.R
import de.talnolor.shortcuts.ShortcutType

/** The shortcuts saved for past requests, by shortcut id (the serialized request). */
class ShortcutStore(context: Context?) {
    val shortcutDb: KeyValueStore2 = RecordStore.getMap("shortcuts")
}

/** What a request's shortcut shows and runs: its label (the station) and the request. */
class RequestShortcutPayload(val request: RequestParams2) {
    val name: String
        get() = request.startLocation?.name ?: ""
}

/** The icon of a request's shortcut. */
class ShortcutIconProvider(private val request: RequestParams2) {
    fun icon(context: Context): IconCompat = IconCompat.createWithResource(context, R.mipmap.haf_icon)
}

/**
 * Saves the shortcut of a request: kept in [db] and offered to the launcher as a dynamic shortcut that
 * runs the request again (NavigationActivity reads its extras: source 1 = station board, 2 = connection).
 */
class ShortcutSaveTask(
    context: Context?,
    private val db: KeyValueStore2,
    private val type: ShortcutType,
    private val payload: RequestShortcutPayload,
    private val imageProvider: ShortcutIconProvider
) {
    private val context: Context = context!!.applicationContext

    fun execute() {
        val data = payload.request.serialize(0)
        val id = type.name + ":" + data
        db.put(id, data)
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
        val intent = Intent(Intent.ACTION_VIEW)
            .setComponent(launch?.component)
            .putExtra("de.talnolor.android.source", if (type == ShortcutType.STATION_TABLE) 1 else 2)
            .putExtra("de.talnolor.android.requestdata", data)
            .putExtra("de.talnolor.android.time", true)
            .putExtra("de.talnolor.android.search", true)
            .putExtra("de.talnolor.android.dynamicshortcut.type", type.name)
            .putExtra("de.talnolor.android.dynamicshortcut.key", data)
        val label = payload.name.ifEmpty { type.name }
        ShortcutManagerCompat.pushDynamicShortcut(context, ShortcutInfoCompat.Builder(context, id)
            .setShortLabel(label)
            .setIcon(imageProvider.icon(context))
            .setIntent(intent)
            .build())
    }
}
