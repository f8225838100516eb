package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import org.json.JSONArray

/** Whether the "More" screen's configuration (raw haf_config_more_screen, a JSON array of tags) lists [tag]. */
fun isScreenConfiguredInMoreScreen(context: Context, tag: String): Boolean {
    val tags = JSONArray(context.resources.openRawResource(R.raw.haf_config_more_screen).bufferedReader().use { it.readText() })
    return (0 until tags.length()).any { tags.getString(it) == tag }
}
