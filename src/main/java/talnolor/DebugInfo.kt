package talnolor

import android.content.Context
import de.talnolor.android.R

/** The runtime facts for the debug screen and its shared text: the about screen's lines, the package and the debug settings. */
object DebugInfo {

    private fun lines(context: Context): List<Pair<String, String?>> =
        AppInfoModel(context).lines.filter { it.action == null }.map { it.label to it.value } +
            listOf(context.getString(R.string.haf_debug_package) to context.packageName)

    /** A root holding the runtime facts as a section. */
    @JvmStatic
    fun rootBuilder(context: Context): SectionHeader = SectionHeader("").apply {
        add(SectionHeader(context.getString(R.string.haf_debug_runtime_title)).apply {
            lines(context).forEach { (label, value) -> add(InfoEntry(label, value)) }
        })
    }

    /** The runtime facts and the debug settings as lines of text. */
    @JvmStatic
    fun debugText(context: Context): String {
        val store = PreferencesProvider.getStore("debug_settings")
        return (lines(context).map { (label, value) -> "$label: $value" } +
            store.keys().sorted().map { "$it = ${store.get(it)}" }).joinToString("\n")
    }
}
