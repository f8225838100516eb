/*
 * Keeps the connection group configuration in a static field, filled at most once from a raw JSON
 * resource. Callers that need groups before any are set get an empty configuration instead of
 * null.
 */
package talnolor

import android.content.Context
import de.talnolor.android.R
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.connection.groups.SelectionGroupConfiguration
import org.json.JSONArray
import org.json.JSONObject

/** The app configuration that comes from the server: the connection groups of the overview (none until it gives some). */
object OnlineAppConfiguration {
    @JvmStatic
    var connectionGroupConfigurations: ConnectionGroupConfigurations? = null

    @JvmStatic
    fun requireConnectionGroupConfigurations(): ConnectionGroupConfigurations =
        connectionGroupConfigurations ?: ConnectionGroupConfigurations(emptyList())

    /** Takes the connection groups of the raw resource haf_connection_groups unless groups are known already. */
    @JvmStatic
    fun loadConnectionGroups(context: Context) {
        // Groups that are already set are kept, so the resource is read only while the field is
        // null.
        if (connectionGroupConfigurations != null) return
        val json = JSONObject(context.resources.openRawResource(R.raw.haf_connection_groups).bufferedReader().use { it.readText() })
        // Maps each object of a possibly null JSONArray, treating a missing array as empty, so a
        // group without children gets an empty list.
        fun <T> JSONArray?.list(item: (JSONObject) -> T) = (0 until (this?.length() ?: 0)).map { item(this!!.getJSONObject(it)) }
        // Builds a group recursively through its children. An empty or missing title or icon
        // becomes null, scrollable defaults to true and selectionMask defaults to 0.
        fun group(o: JSONObject): ConnectionGroupConfiguration = ConnectionGroupConfiguration(
            o.getString("id"), o.getJSONArray("requestIds").let { ids -> (0 until ids.length()).map(ids::getString) },
            o.optString("title").ifEmpty { null }, o.optString("icon").ifEmpty { null },
            o.optJSONArray("children").list(::group), o.optBoolean("scrollable", true), o.optInt("selectionMask")
        )
        val requests = json.getJSONObject("requests")
        // Example: requests {"a":{"products":5},"b":{}} becomes the map a→5, b→0.
        connectionGroupConfigurations = ConnectionGroupConfigurations(
            json.getJSONArray("groups").list(::group),
            json.getJSONArray("selections").list { SelectionGroupConfiguration(it.getInt("bitIndex"), it.optString("title").ifEmpty { null }, it.optString("icon").ifEmpty { null }) },
            requests.keys().asSequence().associateWith { requests.getJSONObject(it).optInt("products") }
        )
    }
}
