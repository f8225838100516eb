package talnolor

import de.talnolor.app.MainConfig

/**
 * The monitor flag choices of push alarms, from the setting PUSH_FLAG_OPTIONS:
 * entries "FLAG+FLAG=Label" separated by ";".
 */
object PushFlagOptions {
    class Option(val flags: List<String>, val label: String)

    @JvmStatic
    fun options(): List<Option> = MainConfig.instance.getString("PUSH_FLAG_OPTIONS", "")
        .split(';').filter { it.contains('=') }
        .map { entry -> Option(entry.substringBefore('=').split('+').map { it.trim() }, entry.substringAfter('=').trim()) }
}
