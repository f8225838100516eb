package de.talnolor.events

import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.request.events.EventGroup
import org.json.JSONObject
import talnolor.AppConfig
import talnolor.Event
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Calendar
import java.util.Locale

/** The event groups and the events of one day, as the events feed lists them. */
class EventDay(val groups: List<EventGroup>, val events: List<Event>)

/**
 * Reads the events feed (configuration key EVENTS_URL): `GET <url>?date=yyyyMMdd` answers with the
 * event groups and the events of that day as JSON.
 */
object EventFeed {

    /** The feed's address; unless set, the app's configuration (EVENTS_URL) gives it. */
    @Volatile
    var url: String? = null
        get() = field ?: AppConfig.instance.getString("EVENTS_URL", "")

    @Throws(IOException::class)
    fun load(date: DepartureFilter): EventDay {
        val base = url ?: ""
        if (base.isEmpty()) throw IOException("no events feed configured")
        val day = String.format(Locale.ROOT, "%04d%02d%02d",
            date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
        val connection = URL("$base?date=$day").openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("events feed: HTTP " + connection.responseCode)
            }
            return parse(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    private fun parse(text: String): EventDay {
        val json = JSONObject(text)
        val groupsJson = json.getJSONArray("groups")
        val groups = (0 until groupsJson.length()).map {
            val g = groupsJson.getJSONObject(it)
            EventGroup(g.getString("id"), g.getString("name"))
        }
        val eventsJson = json.getJSONArray("events")
        val events = (0 until eventsJson.length()).map {
            val e = eventsJson.getJSONObject(it)
            val place = e.getJSONObject("location")
            val location = Location(
                name = place.getString("name"),
                geoPoint = GeoPoint(place.getDouble("lat"), place.getDouble("lon"))
            )
            Event(e.getString("id"), e.getString("name"), e.getString("group"),
                DepartureFilter(e.getLong("time")), location, e.optString("image").ifEmpty { null })
        }
        return EventDay(groups, events)
    }
}
