package talnolor

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.stationtable.R
import de.talnolor.data.Location
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.ProductResourceProvider
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** A row of a list whose layout is its view type. */
interface ListItem {
    fun getLayoutId(): Int
}

/** The view type of a row: its layout. */
val ListItem.viewType: Int
    get() = getLayoutId()

/** A row that stays the same row while its [key] stays. */
interface KeyedItem : ListItem {
    val key: String
}

/** A row of plain text. */
class TextItem(val text: CharSequence?) : ListItem {
    override fun getLayoutId() = R.layout.haf_view_stationtable_text
    override fun equals(other: Any?) = other is TextItem && other.text.toString() == text.toString()
    override fun hashCode() = text.toString().hashCode()
}

/** The row that starts the entries of a further day ([date], yyyyMMdd). */
class OverviewDateItem(context: Context, val date: String) : ListItem {
    val text: CharSequence = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE)
        .format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))
    val contentDescription: CharSequence = context.getString(R.string.haf_descr_header_suffix, text)
    override fun getLayoutId() = R.layout.haf_view_stationtable_overview_date
}

/** The header of a product group ([StationTableGroupHeader]) in the grouped board. */
class EntryGroupHeaderItem(header: StationTableGroupHeader) : ListItem {
    val id: Int = header.groupIndex
    val lineName: CharSequence? = header.groupTitle
    val productIcon: Drawable? = header.groupIcon
    private val layoutId = header.getLayoutId()
    override fun getLayoutId() = layoutId
}

/** A station of a board over several stations, with its distance from the current position. */
class StationGroup(val name: LiveData<CharSequence?>, private val location: Location) {
    fun getLocation(): Location = location
}

/** The header of one station's entries in a board over several stations. */
class MultiGroupHeaderItem(val group: StationGroup) : ListItem {
    val distanceVisible = MutableLiveData(false)
    val currentLocation = MutableLiveData<Location?>()
    override fun getLayoutId() = R.layout.haf_view_stationtable_multi_group_header
}

/** The messages above the board (those of the board's result). */
class MessageItem(val context: Context) : ListItem {
    lateinit var messageAdapter: CustomListAdapter
    override fun getLayoutId() = R.layout.haf_view_stationtable_header_message_view
}

/** What the board's owner offers: loading earlier or later entries. */
class StationTableOptions(val loadMore: (later: Boolean) -> Unit)

/**
 * The footer of the board: the later button, the board's messages, the legend and the note. Shown once the
 * list may scroll ([footerVisible]).
 */
class StationBoardFooter(val context: Context, val options: StationTableOptions, val compact: Boolean) : ListItem {
    val footerVisible = MutableLiveData(false)
    val canLoadEarlier = MutableLiveData(false)
    val canLoadLater = MutableLiveData(false)
    val messageAdapter = MutableLiveData<CustomListAdapter?>()
    val messageClickListener: CustomListView.OnItemClickListener = MessageClickListener(context)
    val legendVisible = MutableLiveData(false)
    val legendText = MutableLiveData<CharSequence?>()
    val laterButtonText = R.string.haf_stationtable_later

    override fun getLayoutId() = R.layout.haf_view_stationtable_overview_footer

    companion object {
        /** Sets [value] when it differs (so observers hear changes only). */
        @JvmStatic
        fun updateValue(data: MutableLiveData<Boolean>, value: Boolean) {
            if (data.value != value) data.value = value
        }
    }
}

/** Clicks in the footer: kind 0 the later button. */
class FooterClickListener(private val kind: Int, private val footer: StationBoardFooter) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> footer.options.loadMore(true)
        }
    }
}

/** Kind 1: the board's rows bound anew (their times count down). */
class RefreshAction(private val kind: Int, private val adapter: StationTableAdapter) : Runnable {
    override fun run() {
        when (kind) {
            1 -> adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }
}

/** A tap on a message row shows the whole message. */
class MessageClickListener(private val context: Context?) : CustomListView.OnItemClickListener {
    override fun onItemClick(position: Int, view: View, parent: CustomListView) {
        val message = (parent.adapter as? MessageListAdapter)?.getMessage(position) ?: return
        androidx.appcompat.app.AlertDialog.Builder(context ?: parent.context).setTitle(message.head).setMessage(message.text)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}

/** Which messages a list shows, by the list's key (the app shows all of a result's messages). */
class MessageConfig private constructor(val key: String?) {
    fun forKey(key: String) = MessageConfig(key)

    companion object {
        @JvmStatic
        fun of(context: Context?) = MessageConfig(null)
    }
}

/** Rows of the messages of [data] (when it has any), for the list [config] names. */
class MessageListAdapter(context: Context?, val config: MessageConfig, data: Any?) : CustomListAdapter() {
    private val list = data as? MessageList
    private val rows = MessageListUtils.MessageListAdapter(list)

    fun getMessage(position: Int) = list!!.getMessage(position)
    override fun getCount() = rows.count
    override fun createItemView(parent: CustomListView, position: Int): View = rows.createItemView(parent, position)
}

/** One departure or arrival as a row of its own. */
class UngroupedEntryItem(context: Context, val entry: StationTableEntry, val showDivider: Boolean) : KeyedItem {
    override val key = "${entry.journeyId}/${entry.date}/${entry.minutes}"
    val departure = entry.departure
    var onClickListener: View.OnClickListener? = null
    private val description: CharSequence = context.getString(
        R.string.haf_descr_stationtable_entry, entry.lineName, entry.direction, entry.timeText
    )
    val departureDescription: LiveData<CharSequence> = MutableLiveData(description)
    val arrivalDescription: LiveData<CharSequence> = MutableLiveData(description)
    private val update = StopTimeView.Update(entry.timeText, entry.stopOver.departureCanceled || entry.stopOver.arrivalCanceled)
    val departureTimeUpdate: LiveData<StopTimeView.Update> = MutableLiveData(update)
    val arrivalTimeUpdate: LiveData<StopTimeView.Update> = MutableLiveData(update)
    val stopTimeMinWidth = context.resources.getDimensionPixelSize(R.dimen.haf_stationtable_time_width)
    val lineMinWidth = context.resources.getDimensionPixelSize(R.dimen.haf_stationtable_line_width)
    val productIcon: Drawable? = ProductResourceProvider(context, entry.getProduct()).drawable
    val showProductIcon = productIcon != null
    val direction: CharSequence = entry.direction
    val platformText: CharSequence? = if (departure) entry.stopOver.departurePlatform else entry.stopOver.arrivalPlatform
    val showPlatform = !platformText.isNullOrEmpty()
    val platformChanged = if (departure) entry.stopOver.departurePlatformChanged else entry.stopOver.arrivalPlatformChanged
    val anabstationText: CharSequence? = entry.stopOver.location.name
    val showAnabstation = false
    val lowerMessageAdapter: CustomListAdapter? = null
    val showLowerMessages = false
    val upperMessageAdapter: CustomListAdapter? = null
    val showUpperMessages = false

    override fun getLayoutId() = R.layout.haf_view_stationtable_entry_ungrouped
}

/** The entries of one line and direction as one row ([StationTableEntryViewModel]). */
class GroupedEntryItem(val viewModel: StationTableEntryViewModel, val showDivider: Boolean) : ListItem {
    var onClickListener: View.OnClickListener? = null
    override fun getLayoutId() = R.layout.haf_view_stationtable_entry_grouped_view
}

/** The board's entries to show ([entries], after the product filter) of the board [result]. */
class StationTableData(val result: StationTable, val entries: List<StationTableEntry>, val canLoadEarlier: Boolean, val canLoadLater: Boolean)

/** Makes the rows of a board. */
interface GroupProvider {
    /** The rows; [filterActive] when a product filter limits the entries. */
    fun getDisplayList(filterActive: Boolean): MutableList<ListItem>
}

/** Rows of a board without entries: what is missing. */
class EmptyGroupProvider(private val context: Context, private val data: StationTableData, private val footer: StationBoardFooter) : GroupProvider {
    override fun getDisplayList(filterActive: Boolean): MutableList<ListItem> = mutableListOf(
        TextItem(
            if (filterActive) context.getString(R.string.haf_stationtable_filter_empty)
            else context.getString(R.string.haf_error_stationtable_empty, data.result.station.name)
        ), footer
    )
}

/** The board's messages as the list's first row, when it has any. */
private fun messageRows(context: Context, data: StationTableData, messageItem: MessageItem): MutableList<ListItem> {
    messageItem.messageAdapter = MessageListAdapter(context, MessageConfig.of(context).forKey("StationBoardHeader"), data.result)
    return if (data.result.getMessageCount() > 0) mutableListOf(messageItem) else mutableListOf()
}

/** One row each entry in time order, with a date row where a further day starts. */
class UngroupedProvider(
    private val context: Context, private val data: StationTableData, private val messageItem: MessageItem, private val footer: StationBoardFooter
) : GroupProvider {
    override fun getDisplayList(filterActive: Boolean): MutableList<ListItem> {
        val list = messageRows(context, data, messageItem)
        data.entries.forEachIndexed { i, entry ->
            if (i > 0 && entry.date != data.entries[i - 1].date) list.add(OverviewDateItem(context, entry.date))
            list.add(UngroupedEntryItem(context, entry, i < data.entries.size - 1))
        }
        list.add(footer)
        return list
    }
}

/**
 * The entries grouped by product ([StationTableGroupHeader] of the station board's groups), in each group
 * one row a line and direction with its next times ([EntryAggregation]).
 */
class GroupedProvider(
    private val context: Context, private val data: StationTableData, private val messageItem: MessageItem, private val footer: StationBoardFooter
) : GroupProvider {
    override fun getDisplayList(filterActive: Boolean): MutableList<ListItem> {
        val list = messageRows(context, data, messageItem)
        val groups = ProductFilters.getOptions(context, ProductFilters.Group.STB_GROUPS).map { it.productMask }.toIntArray()
        val options = EntryAggregation.AggregationOptions().apply { departure = data.result.departure }
        EntryAggregation.groupByProduct(groups, data.entries, options).forEach { (group, aggregations) ->
            list.add(EntryGroupHeaderItem(StationTableGroupHeader(group, context)))
            val sorted = aggregations.sortedWith { a, b -> a.compareWith(b, data.result.departure) }
            sorted.forEachIndexed { i, aggregation ->
                val viewModel = StationTableEntryViewModel(context).apply {
                    entries = aggregation.journeys.map { it as StationTableEntry }
                    departure = data.result.departure
                }
                list.add(GroupedEntryItem(viewModel, i < sorted.size - 1))
            }
        }
        list.add(footer)
        return list
    }
}
