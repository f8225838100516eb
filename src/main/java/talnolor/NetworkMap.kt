package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import org.json.JSONObject
import java.io.File

/**
 * A network map the app can download (raw haf_config_networkmaps.json): its image is kept in the
 * app's files under networkmaps/<name>.png once downloaded.
 */
class NetworkMap(
    val name: String,
    val title: String,
    val group: String,
    val mapUrl: String,
    private val dir: File
) {
    @Volatile
    var isCancelled = false
        private set

    val id: String
        get() = name

    fun baseName(): String? = name

    /** The expected size in bytes; 0 when unknown before the download. */
    fun size(): Int = 0

    val file: File
        get() = File(dir, "$name.png")

    val isReady: Boolean
        get() = file.exists()

    fun cancel() {
        isCancelled = true
    }

    companion object {
        /** The maps of the groups that the configuration key [filterKey] names. */
        @JvmStatic
        fun load(context: Context, filterKey: String): List<NetworkMap> {
            val groups = MainConfig.instance.getString(filterKey, "").split(':').filter { it.isNotEmpty() }
            val baseUrl = MainConfig.instance.getString("NETWORKMAP_URL", "")
            val text = context.resources.openRawResource(R.raw.haf_config_networkmaps).bufferedReader().use { it.readText() }
            val maps = JSONObject(text).getJSONArray("maps")
            return (0 until maps.length()).map { maps.getJSONObject(it) }
                .filter { groups.isEmpty() || it.getString("group") in groups }
                .map { NetworkMap(it.getString("name"), it.getString("title"), it.getString("group"), baseUrl + it.getString("name") + ".zip", directory(context)) }
        }

        @JvmStatic
        fun directory(context: Context): File = File(context.filesDir, "networkmaps")
    }
}
