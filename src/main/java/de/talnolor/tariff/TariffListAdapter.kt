/*
 * Turns a tariff result into typed RecyclerView rows and binds each row to its layout. updateItems
 * builds the rows as pairs of a row type and its texts, and stores the fare rows' external and
 * content links keyed by row position. onCreateViewHolder picks the layout by type, and
 * onBindViewHolder fills the texts and link buttons from these three structures. updateItems
 * replaces all three together, because the link maps only match the rows they were built with.
 * TariffActionHandler opens a row's external link through ExternalLinkResolver.
 */
package de.talnolor.tariff

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Price
import de.talnolor.data.TariffExternalLink
import de.talnolor.data.TariffFareSet
import talnolor.ExternalLinkResolver
import talnolor.TalnolorViewNavigator
import talnolor.TariffFilterSelection
import talnolor.TariffLinkClickListener
import talnolor.TariffLinkClickListener2
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/** Opens what a tariff row offers; the activity and navigator it opens it with. */
class TariffActionHandler(@JvmField val activity: Activity, @JvmField val navigation: TalnolorViewNavigator) :
    TariffEntryView.OnExternalLinkClickListener {
    override fun onExternalLinkClick(link: ExternalLink, trackingKey: String) =
        ExternalLinkResolver.open(activity, link, navigation, trackingKey)
}

/**
 * The rows of a tariff list: the message first, then for each fare set (GROUPED: under its name as
 * a header; UNGROUPED: the set's name on each fare) the fares the filter [state] selects.
 */
class TariffListAdapter @JvmOverloads constructor(
    private val context: Context?,
    private val data: TariffResult?,
    private val showHeaders: Boolean,
    private val state: TariffFilterSelection?,
    private val actionHandler: TariffActionHandler,
    private val listMode: MainConfig.TariffListMode,
    /** The list screen, which opens the fares' content links; none: they are not offered. */
    private val host: TariffListScreen? = null,
) : RecyclerView.Adapter<TariffListAdapter.RowHolder>() {
    /**
     * Only updateItems reads this, so assigning it changes the list only after updateItems runs
     * again.
     */
    var message: String? = null
    /**
     * When true, updateItems leaves the message out of the rows; null data or an empty group list
     * gives false.
     */
    val showMessageAsToast: Boolean get() = data?.groups?.isNotEmpty() == true
    /**
     * One entry per row with its type and texts: a message holds [text], a header holds [name,
     * description] and a fare holds [name, description, formatted price or null].
     */
    private var rows: List<Pair<Int, Array<String?>>> = emptyList()
    /**
     * Maps a fare row's position to its external link; only rows whose fare has a link get an
     * entry.
     */
    private var links: Map<Int, TariffExternalLink> = emptyMap()
    /**
     * Maps a fare row's position to its content link; these are shown only when a host is set.
     */
    private var contentLinks: Map<Int, TariffExternalLink> = emptyMap()

    init {
        updateItems()
    }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view)

    fun updateItems() {
        val list = ArrayList<Pair<Int, Array<String?>>>()
        val linkMap = HashMap<Int, TariffExternalLink>()
        val contentMap = HashMap<Int, TariffExternalLink>()
        /**
         * An empty message adds no row, the same as a null one.
         */
        message?.takeIf { it.isNotEmpty() && !showMessageAsToast }?.let { list.add(TYPE_MESSAGE to arrayOf(it)) }
        if (listMode != MainConfig.TariffListMode.OFF) {
            // The fare sets of all groups are merged in order, and the group names themselves
            // appear in no row.
            for (set: TariffFareSet in data?.groups?.flatMap { it.tariffs } ?: emptyList()) {
                // Without a filter state every fare passes; a set with no passing fare gets
                // neither a header nor rows.
                val fares = set.fares.filter { state?.matches(it) ?: true }
                if (fares.isEmpty()) continue
                // GROUPED alone is not enough; with showHeaders false, the set name goes into each
                // fare row as in UNGROUPED.
                val grouped = listMode == MainConfig.TariffListMode.GROUPED && showHeaders
                if (grouped) list.add(TYPE_HEADER to arrayOf(set.name, set.description))
                for (fare in fares) {
                    val price = fare.price?.let { formatPrice(it) }
                    // Example: set "Single" with fare "Adult" gives "Single, Adult" when not
                    // grouped, or "Adult" under a "Single" header when grouped.
                    list.add(TYPE_FARE to arrayOf(if (grouped) fare.name else set.name + ", " + fare.name, fare.description, price))
                    // list.size - 1 is the position of the fare row just added, which is the key
                    // onBindViewHolder looks the link up by.
                    fare.externalLink?.let { linkMap[list.size - 1] = it }
                    fare.contentLink?.let { contentMap[list.size - 1] = it }
                }
            }
        }
        rows = list
        links = linkMap
        contentLinks = contentMap
        /**
         * Every row is rebound, because any position, and so any link map entry, may have changed.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    /**
     * The amount is in hundredths, so 1250 formats as 12.50 in the currency given or, without one,
     * the default locale's currency; a code that Currency does not know throws.
     */
    private fun formatPrice(price: Price): String = NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
        price.currency?.let { currency = Currency.getInstance(it) }
    }.format(price.amount / 100.0)

    override fun getItemViewType(position: Int): Int = rows[position].first

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = RowHolder(
        LayoutInflater.from(parent.context).inflate(
            when (viewType) {
                TYPE_HEADER -> R.layout.haf_view_tariff_group_header
                TYPE_MESSAGE -> R.layout.haf_view_tariff_message
                else -> R.layout.haf_view_tariff_fare
            }, parent, false
        )
    )

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val texts = rows[position].second
        val view = holder.itemView
        when (rows[position].first) {
            // The message layout's root view must itself be the TextView.
            TYPE_MESSAGE -> (view as TextView).text = texts[0]
            TYPE_HEADER -> {
                view.requireViewById<TextView>(R.id.text_tariff_group_name).text = texts[0]
                view.requireViewById<TextView>(R.id.text_tariff_group_description).text = texts[1]
            }
            else -> {
                view.requireViewById<TextView>(R.id.text_tariff_name).text = texts[0]
                view.requireViewById<TextView>(R.id.text_tariff_description).text = texts[1]
                view.requireViewById<TextView>(R.id.text_tariff_price).text = texts[2]
                val link = links[position]
                val linkButton = view.requireViewById<TextView>(R.id.button_tariff_link)
                // Visibility, text and listener are set on every bind, including GONE, null and no
                // listener, so a recycled view keeps nothing of its earlier fare.
                linkButton.visibility = if (link != null) View.VISIBLE else View.GONE
                linkButton.text = link?.text
                linkButton.setOnClickListener(link?.let { TariffLinkClickListener2(actionHandler, ExternalLinkResolver.resolve(it, null)) })
                // Without a host the content link is dropped, so host!! below runs only when a
                // host is present.
                val content = contentLinks[position]?.takeIf { host != null }
                val contentButton = view.requireViewById<TextView>(R.id.button_tariff_content)
                contentButton.visibility = if (content != null) View.VISIBLE else View.GONE
                contentButton.text = content?.text
                contentButton.setOnClickListener(content?.let { TariffLinkClickListener(host!!, ExternalLinkResolver.resolve(it, null)) })
            }
        }
    }

    companion object {
        const val TYPE_MESSAGE = 0
        const val TYPE_HEADER = 1
        const val TYPE_FARE = 2
    }
}

