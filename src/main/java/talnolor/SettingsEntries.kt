package talnolor

import android.content.Context

/** An entry of a settings list ([SettingsAdapter]); values are kept in the store "debug_settings" ([DebugSettings]). */
abstract class SettingsEntry(val title: String)

/** A titled group of entries. */
class SectionHeader(title: String) : SettingsEntry(title) {
    val entries = ArrayList<SettingsEntry>()

    fun add(entry: SettingsEntry) {
        entries.add(entry)
    }

    /** Puts [entry] at [position] of [parent], or of this section when [parent] is null. */
    fun insert(entry: SettingsEntry, position: Int, parent: SectionHeader?) {
        (parent ?: this).entries.add(position, entry)
    }
}

/** A read-only line. */
class InfoEntry(title: String, val value: String?) : SettingsEntry(title)

/** An on/off value under [key]. */
class SwitchEntry(title: String, val key: String) : SettingsEntry(title) {
    var isOn: Boolean
        get() = DebugSettings.isEnabled(key)
        set(value) = PreferencesProvider.getStore("debug_settings").put(key, value.toString())
}

/** A text value under [key]. */
class TextEntry(title: String, val key: String) : SettingsEntry(title) {
    var text: String?
        get() = DebugSettings.getValue(key)
        set(value) = PreferencesProvider.getStore("debug_settings").put(key, value)
}

object SwitchItemBuilder {
    @JvmStatic
    fun create(context: Context, title: String, key: String): SettingsEntry = SwitchEntry(title, key)
}

object TextItemBuilder {
    @JvmStatic
    fun create(title: String, key: String): SettingsEntry = TextEntry(title, key)
}

/** Told the value a preset put in place. */
fun interface PresetChangeHandler {
    fun onPresetChanged(value: String)
}

/** Chooses one of [presets] (name to server URL) as the HCI URL override. */
class PresetSelectionItem(title: String, val presets: Map<String, String>, val handler: PresetChangeHandler) : SettingsEntry(title) {

    fun select(name: String) {
        val value = presets.getValue(name)
        PreferencesProvider.getStore("debug_settings").put(KEY, value)
        handler.onPresetChanged(value)
    }

    companion object {
        const val KEY = "hci_url_override_url"
    }
}
