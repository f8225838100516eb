/*
 * Loads the configured news feeds over HTTP, parses each RSS document with a pull parser into a
 * channel and its items, and publishes the result to observers. load calls parseFeed once per
 * configured channel id. parseFeed stores that channel's items under a lock in itemsByChannel and
 * returns the channel, and the whole channel list is posted only after every feed was tried. Read
 * state lives in the rss_visited store keyed by item id, and the push switch state is read from
 * RssPushSubscription while parsing. markVisited, refresh and finished image loads post the same
 * list again, so observers and getEntries read the items anew.
 */
package de.talnolor.data.rss

import android.content.Context
import android.util.Xml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import de.talnolor.app.MainConfig
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import talnolor.PreferencesProvider
import talnolor.RssItemDateComparator
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The news channels of the app's configuration (`RSS_CHANNELS`: channel ids separated by ':';
 * per channel `RSS_URL_<id>` the feed URL and `RSS_PUSHID_<id>` its push id, if it can be
 * subscribed), their items loaded from the feeds over HTTP, and which items were read.
 */
class RssRepository private constructor() {

    /**
     * Each load posts Loading first, then either Loaded or the Error of a failing channel.
     */
    private val loadEvents = MutableLiveData<Event<RssEvent>>()
    private val channels = MutableLiveData<List<RssChannel>>(emptyList())
    /**
     * Written on the IO thread during load and read from the screens, so every access holds this
     * map's own lock.
     */
    private val itemsByChannel = HashMap<String, List<RssItem>>()
    /**
     * The SupervisorJob keeps one failed image download from cancelling the others running in this
     * scope.
     */
    private val imageScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** The state of the last load. */
    val events: LiveData<Event<RssEvent>> = loadEvents

    /** The loaded channels in their configured order. */
    val rssChannels: LiveData<List<RssChannel>> = channels

    /** Fetches each configured channel's feed anew; a channel whose feed fails keeps its last items. */
    suspend fun load(ctx: Context) {
        loadEvents.postValue(Event(RssEvent.Loading))
        val config = MainConfig.instance
        val ids = config.getStringArray("RSS_CHANNELS", "")
        val loaded = ArrayList<RssChannel>()
        var error: RssEvent.Error? = null
        withContext(Dispatchers.IO) {
            // The index is the channel's place in the configuration and is kept even when an id is
            // skipped, so ids a:b:c with no URL for b give positions 0 and 2.
            ids.forEachIndexed { position, id ->
                val url = config.getString("RSS_URL_$id") ?: return@forEachIndexed
                val pushId = config.getString("RSS_PUSHID_$id", "")
                try {
                    // use closes the stream whether parsing succeeds or throws, and XML errors
                    // reach the catch just like network errors.
                    val channel = URL(url).openStream().use { parseFeed(it, id, url, position, pushId) }
                    loaded.add(channel)
                } catch (e: Exception) {
                    // A failing channel keeps its previously loaded entry and items, or is left
                    // out if it never loaded. If several fail, only the last one is reported, and
                    // its old channel may be null.
                    val old = channels.value?.firstOrNull { it.id == id }
                    if (old != null) loaded.add(old)
                    error = RssEvent.Error(old, e)
                }
            }
        }
        // postValue may be called from any thread. The list is swapped in one step, while the
        // items were already stored channel by channel during parsing.
        channels.postValue(loaded)
        loadEvents.postValue(Event(error ?: RssEvent.Loaded))
    }

    /** The channel with this id, or the one with this push id. */
    fun getChannel(id: String?): RssChannel? =
        channels.value?.firstOrNull { it.id == id } ?: channels.value?.firstOrNull { it.pushId.isNotEmpty() && it.pushId == id }

    /** The channel's items, newest first. */
    fun getItems(channelId: String): List<RssItem> = synchronized(itemsByChannel) { itemsByChannel[channelId] } ?: emptyList()

    /**
     * An unknown channel counts zero, because getItems gives an empty list for it.
     */
    fun getUnreadCount(channelId: String): Int = getItems(channelId).count { !it.isVisited() }

    /** Marks the item as read, here and in the store. */
    fun markVisited(item: RssItem) {
        // The in-memory flag updates the row at once, and the store entry marks the item as read
        // again the next time the feed is parsed, which looks up the same id.
        item.isVisited = true
        PreferencesProvider.getStore(VISITED_STORE).put(item.id, "1")
        // Posting the same list still notifies observers, because LiveData does not compare
        // values.
        channels.postValue(channels.value)
    }

    /** Posts the channels anew (a channel's push switch or read state changed). */
    fun refresh() {
        channels.postValue(channels.value)
    }

    /** The channels with their items, anew each time the channels are posted. */
    fun getEntries(): Flow<List<RssChannelWithItems>> =
        channels.asFlow().map { list -> list.map { RssChannelWithItems(it, getItems(it.id)) } }

    /** Loads the item's image once; the channel list is posted anew when it is there. */
    fun loadImage(ctx: Context, item: RssItem) {
        // Nothing is fetched when the item has no image, the image has no URL, or it is already
        // loaded.
        val image = item.image ?: return
        val url = image.url ?: return
        if (image.isLoaded) return
        imageScope.launch {
            val bytes = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                try {
                    // Any answer other than 200, and any exception, yield null bytes, which are
                    // still handed to setLoaded.
                    if (connection.responseCode == HttpURLConnection.HTTP_OK) connection.inputStream.use { it.readBytes() } else null
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                null
            }
            image.setLoaded(bytes)
            // The list is posted after each finished download, failed or not, so that bound rows
            // are rebound.
            channels.postValue(channels.value)
        }
    }

    private fun parseFeed(input: InputStream, id: String, url: String, position: Int, pushId: String): RssChannel {
        val parser = Xml.newPullParser()
        // With namespaces off, prefixed tags keep their prefix in parser.name, so they never match
        // the plain tag names below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        // A null encoding lets the parser take it from the document itself.
        parser.setInput(input, null)
        val visited = PreferencesProvider.getStore(VISITED_STORE)
        val items = ArrayList<RssItem>()
        val channelValues = HashMap<String, String>()
        // Non-null only between an item's start and end tags, and it decides whether text belongs
        // to the item or to the channel.
        var itemValues: HashMap<String, String>? = null
        // Set only by an image outside items, so text tags inside it go under image_ keys such as
        // image_url and image_link. An image inside an item is ignored.
        var inImage = false
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (val tag = parser.name) {
                    "item" -> itemValues = HashMap()
                    "image" -> if (itemValues == null) inImage = true
                    "enclosure" -> {
                        val type = parser.getAttributeValue(null, "type")
                        // Only enclosures typed image/... or with no type become the item's image,
                        // and a later one overwrites an earlier one.
                        if (itemValues != null && (type == null || type.startsWith("image"))) {
                            parser.getAttributeValue(null, "url")?.let { itemValues!!["enclosure"] = it }
                        }
                    }
                    in TEXT_TAGS -> {
                        // readText leaves the parser on the element's own end tag, so the END_TAG
                        // branch below never sees text tags.
                        val text = readText(parser)
                        when {
                            // Text inside an item goes to that item. Outside items, putIfAbsent
                            // keeps only the first value of each tag, so the channel's own title
                            // wins over later ones.
                            itemValues != null -> itemValues!![tag] = text
                            inImage -> channelValues["image_$tag"] = text
                            else -> channelValues.putIfAbsent(tag, text)
                        }
                    }
                    else -> {}
                }
            } else if (event == XmlPullParser.END_TAG) {
                when (parser.name) {
                    "image" -> inImage = false
                    "item" -> {
                        val values = itemValues!!
                        // The id falls back from guid to link to title to the item's index. For
                        // example, the third item of channel "a" with none of the three gets
                        // "a:2". Items sharing a guid share one id and one read state.
                        val itemId = id + ":" + (values["guid"] ?: values["link"] ?: values["title"] ?: items.size.toString())
                        items.add(RssItem(itemId, id, values["title"] ?: "", values["description"] ?: "", values["link"],
                            parseDate(values["pubDate"]), values["enclosure"]?.let { RssImage(null, it, null) },
                            visited.contains(itemId)))
                        itemValues = null
                    }
                }
            }
            event = parser.next()
        }
        // Items whose date did not parse carry 0 here.
        items.sortWith(RssItemDateComparator())
        synchronized(itemsByChannel) { itemsByChannel[id] = items }
        val subscribed = RssPushSubscription.isSubscribed(id)
        // The title falls back to the channel id, and the date falls back to lastBuildDate when
        // pubDate is missing. A non-empty push id marks the channel as one that can be subscribed.
        return RssChannel(id, channelValues["title"] ?: id, url, channelValues["link"], pushId.isNotEmpty(), false,
            channelValues["description"], parseDate(channelValues["pubDate"] ?: channelValues["lastBuildDate"]), position,
            channelValues["image_url"]?.let { RssImage(null, it, channelValues["image_link"]) }, pushId, subscribed)
    }

    /** The text of the current element; nested elements are skipped. */
    private fun readText(parser: XmlPullParser): String {
        val text = StringBuilder()
        // Depth starts at 1 for the current element, and only text at that depth is kept, so
        // <description>a<b>x</b>c</description> gives "ac".
        var depth = 1
        while (depth > 0) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> depth++
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> if (depth == 1) text.append(parser.text)
            }
        }
        return text.toString().trim()
    }

    private fun parseDate(value: String?): Long {
        if (value.isNullOrBlank()) return 0
        return try {
            // Only dates shaped like "Mon, 02 Jan 2006 15:04:05 +0000" parse, with English names
            // via Locale.US. Null, blank or any other shape gives 0.
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(value.trim())?.time ?: 0
        } catch (e: ParseException) {
            0
        }
    }

    companion object {
        /**
         * Keys are item ids, each stored with the value "1" once read.
         */
        private const val VISITED_STORE = "rss_visited"
        /**
         * Elements whose text is read with readText. Any other element is only walked through.
         */
        private val TEXT_TAGS = setOf("title", "link", "description", "guid", "pubDate", "lastBuildDate", "url")

        @JvmStatic
        val instance: RssRepository by lazy { RssRepository() }
    }
}
