/*
 * Builds and binds the rows of a connection search result list. Each change to the view model's
 * result or loading state rebuilds a flat list of items in buildItems and passes it to setItems.
 * onCreateViewHolder maps each item's view type constant to a layout and holder class, and each
 * holder's bind casts the item back to its own type and ignores any other type. The header and
 * footer items are cached in fields and reused across rebuilds, so flags set on them between
 * rebuilds, such as penaltyEditorVisible, carry into the next list. The item classes override
 * isItemSame and isContentSame to decide whether two items are the same row and whether they have
 * the same content.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter
import de.talnolor.ui.view.ConnectionGroupItemView
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.hafRequireViewById
import de.talnolor.utils.setClickableViewBackground
import de.talnolor.utils.setTextAndVisibility
import de.talnolor.utils.setVisible
import kotlin.math.max

/**
 * Class displaying the overview list for the connection search.
 */
class ConnectionOverviewAdapter(
    val context: Context,
    val viewModel: ConnectionOverviewViewModel,
    val lifecycleOwner: LifecycleOwner,
    val intervalPushEnabled: Boolean,
    val connectionClickListener: ConnectionClickListener,
    externalLinkClickListener: ConnectionExternalLinkClickListener
) : ListAdapterBase() {
    /**
     * Created by buildItems on the first offline build and then reused, so messages assigned to it
     * persist across rebuilds.
     */
    var header: HeaderItem? = null
    var groupHeader: HeaderItem? = null
    /**
     * Created on the first build that has a result; showPenaltyEditor does nothing while this is
     * still null.
     */
    var footer: FooterItem? = null
    var scrollState: ScrollState? = null
    var scrollPosition: Int? = null
    /**
     * Keeps the constructor argument under the ExternalLinkClickListener type, which is the type
     * every ConnectionViewHolder receives.
     */
    private val externalLinkClickListener: ExternalLinkClickListener = externalLinkClickListener
    /**
     * Read once from resources; when true, buildItems inserts a DividerItem between two
     * consecutive connection rows.
     */
    private val dividersEnabled: Boolean = context.resources.getBoolean(R.bool.haf_dividers_enabled)
    private val items = ArrayList<ListGroupItem>()
    private val connectionGroups: MutableMap<String, Observer<ConnectionGroup>> = HashMap()

    init {
        // Both observers trigger the same full rebuild, so a change to either the result or the
        // loading flag replaces the whole list; observation is tied to lifecycleOwner.
        viewModel.result.observe(lifecycleOwner) { setItems(buildItems()) }
        viewModel.isLoading.observe(lifecycleOwner) { setItems(buildItems()) }
    }

    /** The rows: header (offline searches only), earlier button, the connections under their date headers, later button, footer. */
    private fun buildItems(): List<Item> {
        // Reads the current value instead of the observer's argument, so a rebuild started by
        // isLoading also sees the latest result.
        val result = viewModel.result.value
        val list = ArrayList<Item>()
        // The header row exists only for offline searches, and it is forced visible on every
        // rebuild.
        if (viewModel.offline) list.add((header ?: HeaderItem(MAIN_GROUP).also { header = it }).apply { visible = true })
        // With no result the list ends here: the header row if offline, then a loading row or the
        // no-result message, with no scroll buttons, connections or footer.
        if (result == null) {
            // A null loading value counts as not loading, so the no-result message is shown.
            list.add(if (viewModel.isLoading.value == true) Item(OVERVIEW_LOADING_VIEW)
                else MessageItem(context.getString(R.string.haf_overview_no_result), MAIN_GROUP))
            return list
        }
        // The earlier button row and the later button row both take their enabled state from the
        // same canScroll value.
        list.add(ScrollButtonsItem(OVERVIEW_SCROLL_BUTTON_VIEW_ABOVE, MAIN_GROUP, result.canScroll()))
        var dateHeader: DateHeader? = null
        // Connections are read by index, from 0 to getItemCount minus one, in result order.
        for (connection in (0 until result.getItemCount()).map(result::getItem)) {
            // A new header starts when the day differs from that of the current header's first
            // connection. For days 5, 5, 6 this gives header(5) with 2 connections and header(6)
            // with 1. Only the current header is compared, so days 5, 6, 5 give three headers.
            if (dateHeader == null || dateHeader.getConnectionDate(connection).day() != dateHeader.getConnectionDate(dateHeader.firstConnection).day()) {
                dateHeader = DateHeader(MAIN_GROUP, connection, false).also { list.add(it) }
            }
            // The header is already in the list when it is counted, so the count it shows is the
            // final number of connections under it.
            dateHeader.connectionCount++
            if (dividersEnabled && list.last() is ConnectionItem) list.add(DividerItem())
            // Prices follow MainConfig.isFeatureEnabled, the SOT hint is off and both delays are
            // null, so ConnectionViewHolder computes a delay of -1.
            list.add(ConnectionItem(MAIN_GROUP, connection, result.request, MainConfig.instance.isFeatureEnabled(1), false, null, null))
        }
        list.add(ScrollButtonsItem(OVERVIEW_SCROLL_BUTTON_VIEW_BELOW, MAIN_GROUP, result.canScroll()))
        // The footer is reused and noteVisible is set on every rebuild; penaltyEditorVisible is
        // left as it is, so it stays set after showPenaltyEditor.
        list.add((footer ?: FooterItem(MAIN_GROUP).also { footer = it }).apply { noteVisible = true })
        return list
    }

    /** Shows the penalty editor below the list. */
    fun showPenaltyEditor() {
        // Sets the flag on the cached footer and passes the footer to updateItem so its row is
        // bound again with the editor shown.
        footer?.let {
            it.penaltyEditorVisible = true
            updateItem(it)
        }
    }

    /** The titles of the selected groups, for the line above the list. */
    fun getGroupDescription(groups: List<de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration>?): String =
        groups.orEmpty().joinToString(", ") { it.title ?: it.id }

    /**
     * Several view types share one holder class, and each holder class pairs with one item class.
     * A type with no branch, for example 12, which no constant uses, throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            // The layout's root must be a ViewGroup, or this cast throws ClassCastException.
            OVERVIEW_HEADER_VIEW -> HeaderViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_header, parent, false) as ViewGroup)
            OVERVIEW_ERROR_VIEW -> MessageViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_error, parent, false) as TextView)
            OVERVIEW_DATE_HINT_VIEW -> DateViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_date_hint, parent, false))
            OVERVIEW_DATE_HEADER_VIEW -> DateHeaderViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_date, parent, false))
            // The listeners are fixed when the holder is created, not on each bind, so every
            // connection row shares them.
            OVERVIEW_CONNECTION_VIEW -> ConnectionViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_connection, parent, false),
                intervalPushEnabled, connectionClickListener, externalLinkClickListener)
            OVERVIEW_GROUP_VIEW -> GroupViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_group_header, parent, false),
                viewModel)
            // The footer holder receives this adapter so the PenaltyEditor it creates later can
            // work with it.
            OVERVIEW_FOOTER_VIEW -> FooterViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_footer, parent, false) as ViewGroup,
                viewModel, this)
            OVERVIEW_MESSAGE_VIEW -> {
                // The messages layout's root must be a CustomListView, which the holder then uses
                // directly as the list view.
                SubGroupHeaderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_view_connection_overview_messages, parent, false)
                    as CustomListView)
            }
            OVERVIEW_LOADING_VIEW -> ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_overview_loading, parent, false))
            // All three scroll button types use the same holder; it looks buttons up by id and
            // keeps null for any button the layout lacks.
            OVERVIEW_SCROLL_BUTTON_VIEW -> ScrollButtonsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_connection_scroll_buttons, parent, false), viewModel)
            OVERVIEW_SCROLL_BUTTON_VIEW_ABOVE -> ScrollButtonsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_view_connection_scroll_buttons_above, parent, false),
                viewModel)
            OVERVIEW_SCROLL_BUTTON_VIEW_BELOW -> ScrollButtonsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.haf_view_connection_scroll_buttons_below, parent, false),
                viewModel)
            // A bare View with no layout, used for rows that take no space of their own.
            OVERVIEW_EMPTY_VIEW -> ViewHolder(View(parent.context))
            OVERVIEW_DIVIDER_VIEW -> ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    de.talnolor.common.R.layout.haf_divider_connection,
                    parent,
                    false)
            )
            else -> throw IllegalStateException("unknown viewType")
        }
    }

    /**
     * Header for the connection overview page.
     */
    class HeaderItem(groupId: String) : ListGroupItem(OVERVIEW_HEADER_VIEW, groupId) {
        /**
         * Drives the visibility of the offline text in the header row.
         */
        var visible = false
        var upperMessages: MessageList? = null
        var lowerMessages: MessageList? = null
    }

    /**
     * The message lists are set up once per holder in init, and bind only swaps in the current
     * item's messages.
     */
    class HeaderViewHolder(itemView: ViewGroup) : ViewHolder(itemView) {

        private val offlineText = itemView.findViewById<View>(R.id.text_offline)
        private val upperMessageList: CustomListView = itemView.requireViewById(R.id.rt_upper_message_list)
        private val groupHeaderMessageList: CustomListView = itemView.requireViewById(R.id.connection_group_header_messages)

        init {
            MessageListUtils.setup(upperMessageList, "ConnectionOverviewHeader")
            MessageListUtils.setup(groupHeaderMessageList, "ConnectionOverviewGroupHeader")
        }

        override fun bind(node: Item) {
            (node as? HeaderItem)?.let {
                offlineText.setVisible(it.visible)
                MessageListUtils.bind(upperMessageList, it.upperMessages)
                MessageListUtils.bind(groupHeaderMessageList, it.lowerMessages)
            }
        }
    }

    /**
     * Message item for connection overview.
     */
    class MessageItem(val message: CharSequence, groupId: String)
        : ListGroupItem(OVERVIEW_ERROR_VIEW, groupId)

    class MessageViewHolder(itemView: TextView) : ViewHolder(itemView) {
        override fun bind(node: Item) {
            (node as? MessageItem)?.let {
                (itemView as TextView).text = it.message
            }
        }
    }

    /**
     * Date header for public transport connections.
     */
    class DateHeader(groupId: String, val firstConnection: Connection2, val showArrivalDate: Boolean) :
        ListGroupItem(OVERVIEW_DATE_HEADER_VIEW, groupId) {
        /**
         * Starts at zero; buildItems raises it once for each connection placed under this header.
         */
        var connectionCount = 0
        /**
         * The connection count is part of row identity, so a header whose count changes between
         * rebuilds counts as a different row.
         */
        override fun isItemSame(other: Item): Boolean {
            return other is DateHeader && other.connectionCount == connectionCount
                && other.getConnectionDate(other.firstConnection) == getConnectionDate(firstConnection)
                && other.showArrivalDate == showArrivalDate
        }

        /**
         * Adds a check that both headers start with a connection of the same routeId.
         */
        override fun isContentSame(other: Item): Boolean {
            return super.isContentSame(other) &&
                (other is DateHeader) &&
                other.firstConnection.routeId == firstConnection.routeId
        }

        /**
         * Returns the date with its time set by withTime(0); buildItems compares these values by
         * day() to group connections.
         */
        fun getConnectionDate(connection: Connection2): DepartureFilter {
            var date = connection.attributes.withTime(0)
            if (showArrivalDate) {
                date = date.withTime(connection.arrival.time).withTime(0)
            }
            return date
        }
    }

    /**
     * Displays the date header above the connections of one date.
     */
    class DateHeaderViewHolder(itemView: View) : ViewHolder(itemView) {
        private val dateView: TextView = itemView.hafRequireViewById(R.id.text_header_date)
        override fun bind(node: Item) {
            (node as? DateHeader)?.let { dateHeader ->
                val date = formatDateHeader(
                    itemView.context,
                    dateHeader.getConnectionDate(dateHeader.firstConnection),
                    dateHeader.showArrivalDate,
                    DateFormatType.LONG
                )
                // The count both chooses the plural form and is a format argument, so a count of 3
                // shows the date together with 3.
                dateView.text = itemView.context.resources.getQuantityString(
                    R.plurals.haf_connection_date_header,
                    dateHeader.connectionCount,
                    date,
                    dateHeader.connectionCount
                )
                // Screen readers get the DESCRIPTION date format, without the count.
                dateView.contentDescription = formatDateHeader(
                    itemView.context,
                    dateHeader.getConnectionDate(dateHeader.firstConnection),
                    dateHeader.showArrivalDate,
                    DateFormatType.DESCRIPTION
                )
                AccessibilityUtils.setHeading(dateView, true)
            }
        }

        /**
         * formatDateHeader joins the arrival or departure word with a readable date through one
         * combined format string, and the label and content description both use it.
         */
        companion object {
            /**
             * This function extracts the string to be used for the date in [DateHeaderViewHolder]
             * and [de.talnolor.android.R.plurals.haf_connection_date_header].
             *
             * semantic: [arrivalWordLabel dateStr]
             */
            @JvmStatic
            fun formatDateHeader(context: Context, date: DepartureFilter,
                                 showArrivalDate: Boolean, longFormat: DateFormatType) :String = context.getString(
                R.string.haf_date_format_connection_combined,
                context.getString(if (showArrivalDate) R.string.haf_arrival else de.talnolor.common.R.string.haf_departure),
                StringUtils.getNiceDate(context, date, false, false, longFormat)
            )
        }
    }

    /**
     * Connection displayed within search result list
     */
    class ConnectionItem(groupId: String, val connection: Connection2,
                                  val requestParams: ConnectionRequest,
                                  val showPrices: Boolean,
                                  val showSotHint: Boolean,
                                  val departureDelay: Int?,
                                  var arrivalDelay: Int?) :
        ListGroupItem(OVERVIEW_CONNECTION_VIEW, groupId) {

        /**
         * Identity comparison: an item for a new Connection2 object counts as a different row even
         * when its routeId is the same.
         */
        override fun isItemSame(other: Item): Boolean {
            return other is ConnectionItem && other.connection === connection
        }

        /**
         * Rows hold the same content when the base check passes and the routeIds match.
         */
        override fun isContentSame(other: Item): Boolean {
            return super.isContentSame(other) &&
                (other is ConnectionItem) &&
                other.connection.routeId == connection.routeId
        }
    }

    class ConnectionViewHolder(itemView: View, val intervalPushEnabled: Boolean,
                               connectionClickListener: ConnectionClickListener,
                               externalLinkClickListener: ExternalLinkClickListener
    )
        : ViewHolder(itemView) {
        private val connectionView: ConnectionView = itemView.requireViewById(R.id.haf_connection_view)

        init {
            // The click listener gets the holder itself, because the holder is bound to different
            // items over its lifetime.
            connectionView.setOnClickListener(ConnectionItemClickListener(this, connectionClickListener))
            connectionView.setTariffButtonClickListener(externalLinkClickListener)
            connectionView.setClickableViewBackground()
        }

        override fun bind(node: Item) {
            (node as? ConnectionItem)?.let {
                // Uses the larger of the two delays, with -1 for a missing one: departure 2 and
                // arrival null gives 2, and both null give -1.
                val delay: Int = max(it.departureDelay ?: -1, it.arrivalDelay ?: -1)
                // The interval push info name is passed only when intervalPushEnabled is set,
                // otherwise null.
                connectionView.setConnection(it.requestParams, it.connection, delay, it.showPrices, false,
                    "ConnectionOverviewConnection", "ConnectionOverviewConnectionInfo",
                    if (intervalPushEnabled) "IntervalPushOverviewConnectionInfo" else null)
                connectionView.setSotHintVisible(it.showSotHint)
            }
        }
    }

    /**
     * Item representing connection relevant change of date.
     */
    class DateItem(groupId: String, val date: DepartureFilter)
        : ListGroupItem(OVERVIEW_DATE_HINT_VIEW, groupId) {
        /**
         * A date hint never matches another item, so each rebuild treats it as a new row.
         */
        override fun isItemSame(other: Item): Boolean {
            return false
        }
    }

    class DateViewHolder(itemView: View) : ViewHolder(itemView) {
        val dateView: TextView = itemView.requireViewById(R.id.text_connection_date)

        override fun bind(node: Item) {
            (node as? DateItem)?.let {
                dateView.text = StringUtils.getNiceDate(dateView.context, it.date, false, DateFormatType.NORMAL)
            }
        }
    }

    /**
     * Connection group item displayed within search result list.
     */
    class GroupItem internal constructor(val childGroup: ChildGroup)
        : ListGroupItem(OVERVIEW_GROUP_VIEW, childGroup.groupId) {
        /**
         * When this is null, bind sets the duration text to null.
         */
        var durationInfo: DurationInfo? = null
    }

    class GroupViewHolder(itemView: View, viewModel: ConnectionOverviewViewModel) : ViewHolder(itemView) {
        val icon: ImageView = itemView.requireViewById(R.id.image_conngroupitem_icon)
        val title: TextView = itemView.requireViewById(R.id.expandable_connection_container_title)
        val durationView: TextView = itemView.requireViewById(R.id.text_conngroupitem_duration)
        val actionButton: ImageView = itemView.requireViewById(R.id.button_right_action)

        init {
            itemView.setOnClickListener(GroupItemClickListener(this, viewModel))
        }

        override fun bind(node: Item) {
            (node as? GroupItem)?.let {
                val childGroup = it.childGroup
                // With no icon name, the ImageView keeps whatever drawable it already had.
                childGroup.iconName?.let { iconName->
                    val icon = ConnectionGroupItemView.getIconDrawable(itemView.context, iconName)
                    this.icon.setImageDrawable(icon)
                }
                val groupTitle = childGroup.title ?: childGroup.groupId
                title.text = groupTitle
                val info = it.durationInfo
                // The duration text takes priority over the number of changes; when both resource
                // flags are false, the text is null.
                val durationText = info?.let { info->
                    val res = itemView.context.resources
                    if (res.getBoolean(R.bool.haf_connection_group_show_duration)) {
                        info.durationText(itemView.context)
                    } else if (res.getBoolean(R.bool.haf_connection_group_show_changes)) {
                        info.changesText(itemView.context)
                    } else null
                }
                durationView.text = durationText
            }
            // Runs for any node type: expanded equal to true shows the collapse icon, anything
            // else shows the expand icon.
            actionButton.setImageResource(if (node?.expanded == true)
                R.drawable.haf_connection_collapse else R.drawable.haf_connection_expand)
        }
    }

    /**
     * Divider for connection list items.
     */
    class DividerItem : Item(OVERVIEW_DIVIDER_VIEW) {
        /**
         * Any two dividers count as the same row with the same content.
         */
        override fun isItemSame(other: Item): Boolean {
            return other is DividerItem
        }
        override fun isContentSame(other: Item): Boolean {
            return other is DividerItem
        }
    }

    /**
     * Base group item for overview list.
     */
    open class ListGroupItem(type: Int, val groupId: String) : Item(type) {

        /**
         * An item that is not a ListGroupItem gives a null groupId, which never equals this
         * non-null groupId.
         */
        override fun isContentSame(other: Item): Boolean = other.viewType == viewType &&
            (other as? ListGroupItem)?.groupId == groupId
    }

    /**
     * Message containing messages relevant for connection group.
     */
    class SubGroupHeaderItem(messages: SearchResult, groupId: String) :
        ListGroupItem(OVERVIEW_MESSAGE_VIEW, groupId) {
        /**
         * Assigned the SearchResult argument in init, which compiles only because SearchResult is
         * a MessageList.
         */
        val messages: MessageList
        val containerName: String = "ConnectionOverviewSubGroupHeader"

        init {
            this.messages = messages
        }

        /**
         * Two message rows are the same when their message lists are equal by equals.
         */
        override fun isItemSame(other: Item): Boolean {
            return (other as? SubGroupHeaderItem)?.messages == messages
        }

        /**
         * containerName is the same constant in every instance, so in practice this check adds
         * nothing to the base check.
         */
        override fun isContentSame(other: Item): Boolean {
            return super.isContentSame(other) && (other as? SubGroupHeaderItem)?.containerName == containerName
        }
    }

    /**
     * Shows messages relevant for connection group or whole connections messages depending on the
     * data responsible for creating the [SubGroupHeaderItem].
     */
    class SubGroupHeaderViewHolder(itemView: CustomListView) : ViewHolder(itemView) {
        override fun bind(node: Item) {
            (node as? SubGroupHeaderItem)?.let {
                // A new adapter is built on every bind, combining the repository's messages for
                // containerName with the item's own messages.
                val adapter = SubGroupMessageAdapter(
                    itemView.context,
                    MessageRepository.getInstance(itemView.context).getMessages(it.containerName),
                    it.messages)
                val listView = itemView as CustomListView
                listView.adapter = adapter
                listView.setOnItemClickListener(ListItemClickListener(listView.context))
                // The list is hidden when the combined adapter has no entries.
                listView.setVisible(adapter.count > 0)
            }
        }
    }

    class ScrollButtonsItem(
        type: Int,
        groupId: String,
        val scrollEnabled: Boolean
    ) : ListGroupItem(type, groupId) {

        /**
         * Only the enabled flag is compared, not the view type, and any other item class gives
         * false.
         */
        override fun isItemSame(other: Item): Boolean {
            return (other as? ScrollButtonsItem)?.let {
                it.scrollEnabled == scrollEnabled
            } ?: false
        }
    }

    /**
     * ViewHolder for ScrollButtonsViewHolders.
     *
     * [earlierButton] and [laterButton] are null if the inflated layout does not contain them.
     */
    class ScrollButtonsViewHolder(itemView: View, viewModel: ConnectionOverviewViewModel)
        : ViewHolder(itemView) {

        /**
         * Each button is optional; its click listener is attached once, when the holder is
         * created.
         */
        val earlierButton = itemView.findViewById<Button>(R.id.button_earlier)?.also {
            it.setOnClickListener(EarlierButtonClickListener(0, this, viewModel)) }
        val laterButton = itemView.findViewById<Button>(R.id.button_later)?.also {
            it.setOnClickListener(LaterButtonClickListener(this, viewModel)) }

        override fun bind(node: Item) {
            (node as? ScrollButtonsItem)?.let {
                // Both buttons follow the same flag, so earlier and later are always enabled or
                // disabled together.
                earlierButton?.isEnabled = it.scrollEnabled
                laterButton?.isEnabled = it.scrollEnabled
            }
        }
    }

    class FooterViewHolder(
        itemView: ViewGroup,
        viewModel: ConnectionOverviewViewModel,
        private val adapter: ConnectionOverviewAdapter
    ) : ViewHolder(itemView) {
        val searchOfflineButton: View = itemView.requireViewById(R.id.button_search_offline)
        val lowerMessageList = itemView.findViewById<CustomListView>(R.id.rt_lower_message_list)
        val groupMessageList = itemView.findViewById<CustomListView>(R.id.connection_group_footer_messages)
        val noteView: TextView = itemView.requireViewById(R.id.text_note)
        var penaltyEditor: PenaltyEditor? = null

        /**
         * The listener, message list setup and note text are set once per holder; bind only
         * toggles visibility and swaps messages.
         */
        init {
            searchOfflineButton.setOnClickListener(
                SearchOfflineClickListener(viewModel))
            MessageListUtils.setup(lowerMessageList, "ConnectionOverviewFooter")
            MessageListUtils.setup(groupMessageList, "ConnectionOverviewGroupFooter")
            noteView.text = StringUtils.getNoteText(itemView.context)
        }

        override fun bind(node: Item) {
            (node as? FooterItem)?.let {
                searchOfflineButton.setVisible(it.offlineButtonVisible)
                MessageListUtils.bind(lowerMessageList, it.upperMessages)
                MessageListUtils.bind(groupMessageList, it.lowerMessages)
                noteView.setVisible(it.noteVisible)
                // The legend is filled only in REAL_ICON mode with the note visible; otherwise
                // this bind leaves it unchanged.
                if (MainConfig.instance.realtimeMode == MainConfig.RealtimeMode.REAL_ICON && it.noteVisible) {
                    itemView.findViewById<TextView>(R.id.text_legend).setTextAndVisibility(
                        StringUtils.getRealTimeNoteText(itemView.context))
                }
                // A ViewStub can be inflated only once, and after that it is gone from the layout.
                // The null check makes sure the stub is looked up and inflated only the first time
                // the flag is true.
                if (it.penaltyEditorVisible && penaltyEditor == null) {
                    val signetStub = itemView.requireViewById<ViewStub>(R.id.signet_penalty_editor)
                    signetStub.layoutResource = R.layout.haf_signet_penalty_editor
                    signetStub.inflate()
                    penaltyEditor = PenaltyEditor(itemView as ViewGroup, adapter)
                }
                // After the first inflation the editor stays attached, and later binds only switch
                // its root between VISIBLE and GONE.
                penaltyEditor?.let { editor ->
                    if (it.penaltyEditorVisible) {
                        editor.root.visibility = View.VISIBLE
                    } else {
                        editor.root.visibility = View.GONE
                    }
                }

            }
        }
    }

    /**
     * Footer for overview.
     */
    class FooterItem(groupId: String) : ListGroupItem(OVERVIEW_FOOTER_VIEW, groupId) {
        /**
         * These flags are set on the cached footer instance and read by FooterViewHolder.bind.
         */
        var offlineButtonVisible: Boolean = false
        var upperMessages: MessageList? = null
        var lowerMessages: MessageList? = null
        var noteVisible: Boolean = false
        var penaltyEditorVisible: Boolean = false
    }

    /**
     * The view type constants are distinct values; no constant uses 12.
     */
    companion object {
        const val OVERVIEW_EMPTY_VIEW = 0
        const val OVERVIEW_HEADER_VIEW = 1
        const val OVERVIEW_MESSAGE_VIEW = 2
        const val OVERVIEW_GROUP_VIEW = 3
        const val OVERVIEW_LOADING_VIEW = 4
        const val OVERVIEW_ERROR_VIEW = 5
        const val OVERVIEW_SCROLL_BUTTON_VIEW_ABOVE = 6
        const val OVERVIEW_DATE_HINT_VIEW = 7
        const val OVERVIEW_DATE_HEADER_VIEW = 8
        const val OVERVIEW_CONNECTION_VIEW = 9
        const val OVERVIEW_SCROLL_BUTTON_VIEW_BELOW = 10
        const val OVERVIEW_SCROLL_BUTTON_VIEW = 11
        const val OVERVIEW_FOOTER_VIEW = 13
        const val OVERVIEW_DIVIDER_VIEW = 14
        /**
         * The groupId given to every row that buildItems creates.
         */
        private const val MAIN_GROUP = "main"

        /**
         * Recursively visits all children of [node] and calls [action] for each [ConnectionItem].
         */
        @JvmStatic
        fun forEachConnectionItem(node: Item, action: (ConnectionItem) -> Unit) {
            // Depth-first: action runs for a ConnectionItem child before the recursion enters it,
            // so nested ConnectionItems at any depth are also visited.
            for (child in node.children) {
                (child as? ConnectionItem)?.let { action(it) }
                forEachConnectionItem(child, action)
            }
        }
    }

}
