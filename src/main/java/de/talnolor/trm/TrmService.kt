/*
 * Loads campaigns from a content service over HTTP and shows them as text views in a banner
 * container, or shows the first one as a dialog. Location parameters from addBanner or showPopup
 * build up in tempParams and stay for every later call until clearTempParams. This is why the
 * route variant reuses the last location. Each call copies the parameters and then loads on the IO
 * dispatcher inside the activity's lifecycle scope. An empty address, an answer other than 200, an
 * I/O error or bad JSON all give no campaigns.
 */
package de.talnolor.trm

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import talnolor.AppConfig
import talnolor.TrmCampaigns
import talnolor.TrmState
import talnolor.TrmVisibilityTask
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Shows the campaigns of the campaign content service (configuration key TRM_URL) as banners and
 * popups: `GET <url>?position=<TrmBannerPosition>&lat=..&lon=..` answers with the campaigns for
 * that place near that point (no position: all campaigns).
 */
class TrmService {

    /** The content service's address; unless set, the app's configuration (TRM_URL) gives it. */
    @Volatile
    var url: String? = null
        get() = field ?: AppConfig.instance.getString("TRM_URL", "")

    /** The location parameters of the current round of banners; [clearTempParams] drops them. */
    private val tempParams = LinkedHashMap<String, String>()

    fun addBanner(activity: FragmentActivity, container: ViewGroup, position: TrmBannerPosition, type: TrmLocationType?, location: Location?) {
        setLocation(type, location?.geoPoint)
        show(activity, container, position, HashMap(tempParams))
    }

    fun addBanner(activity: FragmentActivity, container: ViewGroup, position: TrmBannerPosition, route: List<GeoPoint?>) {
        // The route goes only into this copy, so it does not stay in tempParams for later calls.
        val params = HashMap(tempParams)
        // Null points are skipped, and each point becomes a lat,lon pair joined by semicolons,
        // e.g. route=52.5,13.4;48.1,11.6 before encoding; an all-null route adds no route
        // parameter.
        route.filterNotNull().takeIf { it.isNotEmpty() }?.let { points ->
            params["route"] = points.joinToString(";") { "${it.latitude},${it.longitude}" }
        }
        show(activity, container, position, params)
    }

    fun showPopup(activity: FragmentActivity, position: TrmBannerPosition, type: TrmLocationType?, location: Location?) {
        setLocation(type, location?.geoPoint)
        val params = HashMap(tempParams)
        activity.lifecycleScope.launch {
            // Only the first campaign for the position is used; if there is none, nothing shows.
            val campaign = load(position.name, params).firstOrNull() ?: return@launch
            TrmState.campaign = campaign
            if (campaign.blocking) {
                TrmCampaigns.blockingCampaign = campaign
                TrmVisibilityTask(activity, TrmState).run()
            }
            AlertDialog.Builder(activity).setTitle(campaign.title).setMessage(campaign.text)
                .setPositiveButton(android.R.string.ok, null).show()
        }
    }

    fun clearTempParams() {
        tempParams.clear()
    }

    /** All campaigns of the service. */
    suspend fun campaigns(): List<TrmCampaign> = load(null, emptyMap())

    /**
     * Only non-null values are written, so a null type or point leaves the earlier values in
     * place.
     */
    private fun setLocation(type: TrmLocationType?, point: GeoPoint?) {
        type?.let { tempParams["type"] = it.name }
        point?.let {
            tempParams["lat"] = it.latitude.toString()
            tempParams["lon"] = it.longitude.toString()
        }
    }

    private fun show(activity: FragmentActivity, container: ViewGroup, position: TrmBannerPosition, params: Map<String, String>) {
        activity.lifecycleScope.launch {
            val campaigns = load(position.name, params)
            // The container is cleared only once the load returns, so old banners stay until the
            // answer arrives, and an empty answer leaves the container empty.
            container.removeAllViews()
            for (campaign in campaigns) {
                container.addView(TextView(activity).apply {
                    text = campaign.title
                    contentDescription = campaign.text
                })
            }
        }
    }

    private suspend fun load(position: String?, params: Map<String, String>): List<TrmCampaign> = withContext(Dispatchers.IO) {
        val base = url ?: ""
        if (base.isEmpty()) return@withContext emptyList()
        // Keys go in unencoded, values URL-encoded as UTF-8, with position last, e.g.
        // lat=52.5&position=CONNECTION_OVERVIEW_TOP; the order of the other parameters follows the
        // hash map.
        val query = (if (position == null) params else params + ("position" to position))
            .entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") }
        try {
            val connection = URL(if (query.isEmpty()) base else "$base?$query").openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) return@withContext emptyList()
                val list = JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).getJSONArray("campaigns")
                (0 until list.length()).map {
                    val c = list.getJSONObject(it)
                    // A campaign without id, title or text throws JSONException, which turns the
                    // whole answer into no campaigns; blocking defaults to false.
                    TrmCampaign(c.getString("id"), c.getString("title"), c.getString("text"), c.optBoolean("blocking"))
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            emptyList()
        } catch (e: JSONException) {
            emptyList()
        }
    }
}
