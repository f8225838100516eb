/*
 * Feeds a station board RecyclerView from a StationTableData snapshot. setTableData picks an
 * empty, grouped or ungrouped provider and takes its display list. It moves the single shared
 * footer to the end of that list and submits it for DiffUtil diffing. It then updates the footer's
 * scroll and load-earlier/later flags. Each item's viewType is a layout resource id:
 * onCreateViewHolder inflates it and picks the matching holder, and onBindViewHolder attaches
 * click listeners to entry items before binding. isGrouped and isFilterActive are read inside
 * setTableData, so they must be set before it is called for them to take effect.
 */
package talnolor

import androidx.core.content.ContextCompat

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.stationtable.R
import de.talnolor.app.MainConfig
import de.talnolor.location.stationtable.startTicking
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.FavoriteAndDistanceView
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.AccessibilityUtils
import de.talnolor.utils.Bindable
import de.talnolor.utils.StringUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import java.lang.ref.WeakReference

/**
 * The lifecycle owner is held only weakly, and holders that bind LiveData skip binding once it is
 * gone; init also starts ticking on the owner's lifecycle.
 */
class StationTableAdapter(
    context: Context,
    owner: LifecycleOwner,
    compact: Boolean,
    options: StationTableOptions,
    clickListener: StationTableActionListener?
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(DiffCallback()) {
    /**
     * Last snapshot given to setTableData; updateScrollState reads it again, so it must be current
     * before that runs.
     */
    var entryData: StationTableData? = null
    /**
     * Rebuilt on every setTableData call; it stays null while the snapshot or its result is null,
     * and then no list is submitted.
     */
    var groupProvider: GroupProvider? = null
    /**
     * Scrolling is enabled only while this is set and its current value is SUCCESS; null counts as
     * not loaded.
     */
    var loadState: LiveData<LoadState>? = null
    val ownerRef = WeakReference(owner)
    val context: Context
    /**
     * Passed as the commit callback to the next submitList call, then cleared; it stays pending if
     * setTableData runs without a provider.
     */
    var pendingCallback: Runnable? = null
    val clickListener: StationTableClickListener?
    val messageItem: MessageItem
    /**
     * Chooses GroupedProvider over UngroupedProvider for non-empty results, and can disable
     * scrolling via groupedDeparturesScrollable.
     */
    var isGrouped = false
    var isFilterActive = false
    /**
     * The one footer instance shared by all lists; setTableData always places it last, and
     * DiffUtil treats any two footers as the same item.
     */
    val footer: StationBoardFooter
    val refreshAction: RefreshAction
    /**
     * The returned value is used by onCreateViewHolder as a layout resource id to inflate, so
     * every item must report one of the layouts handled there.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    val owner: LifecycleOwner?
        get() = ownerRef.get()

    /**
     * Contents are compared with equals, so an item whose equals ignores a field will not be
     * rebound when only that field changes.
     */
    class DiffCallback : DiffUtil.ItemCallback<ListItem>() {
        override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            return oldItem.equals(newItem)
        }

        // Identity rules by type: keyed items by key, date items by reference to the same date
        // object, group headers by id, multi-group headers by the same location object, and
        // message items by the same adapter. Pairs of different types never match. For example,
        // two date items holding equal but distinct date objects count as different items, so
        // DiffUtil removes one row and inserts the other instead of rebinding it.
        override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean {
            if (oldItem is StationBoardFooter && newItem is StationBoardFooter) {
                return true
            }
            // This is an else-if chain, so two keyed items with different keys fall straight
            // through to false without trying the later type checks.
            if (oldItem is KeyedItem && newItem is KeyedItem) {
                if (oldItem.key == newItem.key) {
                    return true
                }
            } else if (oldItem is OverviewDateItem && newItem is OverviewDateItem) {
                if (oldItem.date === newItem.date) {
                    return true
                }
            } else if (oldItem is EntryGroupHeaderItem && newItem is EntryGroupHeaderItem) {
                if (oldItem.id == newItem.id) {
                    return true
                }
            } else if (oldItem is MultiGroupHeaderItem && newItem is MultiGroupHeaderItem) {
                if (oldItem.group.getLocation() === newItem.group.getLocation()) {
                    return true
                }
            } else if (oldItem is MessageItem && newItem is MessageItem) {
                if (oldItem.messageAdapter === newItem.messageAdapter) {
                    return true
                }
            }
            return false
        }
    }

    interface StationTableClickListener
    /**
     * onBindViewHolder casts every holder to this type, so each holder created in
     * onCreateViewHolder must extend it.
     */
    abstract class EntryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        Bindable<ListItem?>

    /**
     * Both views are looked up with findViewById and may be absent from the layout; each is
     * null-checked before use.
     */
    inner class MultiGroupHeaderHolder(view: View) : EntryViewHolder(view) {
        val multiStationText: TextView?
        val distanceView: FavoriteAndDistanceView?
        override fun bind(item: ListItem?) {
            val owner = this@StationTableAdapter.owner
            // Without a live owner, the LiveData bindings below cannot be attached, so the row is
            // left unbound.
            if (item !is MultiGroupHeaderItem || owner == null) {
                return
            }
            val multiGroupItem = item
            if (multiStationText != null) {
                BindingUtils.bindText(multiStationText, owner, multiGroupItem.group.name)
                AccessibilityUtils.setHeading(multiStationText, true)
            }
            distanceView?.apply {
                setShowDirection(true)
                setShowFavorite(false)
                setLocation(multiGroupItem.group.getLocation())
                BindingUtils.bindVisibleOrGone(this, owner, multiGroupItem.distanceVisible)
                // The current location reaches the distance view only through this observer, which
                // is tied to the owner's lifecycle.
                multiGroupItem.currentLocation.observe(
                    owner!!
                ) { currentLocation -> setCurrentLocation(currentLocation) }
                requestLayout()
            }
        }

        init {
            multiStationText = view.findViewById(R.id.text_multi_station)
            distanceView = view.findViewById(R.id.distance_multi_station)
        }
    }

    /**
     * No LiveData is bound here, so unlike the multi-group header this binds without needing the
     * owner.
     */
    class EntryGroupHeaderHolder(view: View) : EntryViewHolder(view) {
        val lineNameText: TextView?
        val productIcon: ImageView?
        override fun bind(item: ListItem?) {
            if (item !is EntryGroupHeaderItem) {
                return
            }
            val groupHeaderItem = item
            val lineText = groupHeaderItem.lineName
            ViewUtils.setText(lineNameText, lineText)
            if (lineNameText != null) AccessibilityUtils.setHeading(lineNameText, true)
            ViewUtils.setImageDrawable(productIcon, groupHeaderItem.productIcon)
        }

        init {
            lineNameText = view.findViewById(R.id.text_line_name)
            productIcon = view.findViewById(R.id.image_product_icon)
        }
    }

    /**
     * The text is set only when the inflated root view is itself a TextView; otherwise the row
     * stays as inflated.
     */
    class TextHolder(view: View) : EntryViewHolder(view) {
        override fun bind(item: ListItem?) {
            if (item !is TextItem) {
                return
            }
            if (itemView is TextView) {
                ViewUtils.setText(itemView as TextView, item.text)
            }
        }
    }

    /**
     * Views are fetched with requireViewById, so a footer layout that lacks any of these ids fails
     * when the holder is created.
     */
    inner class OverviewFooterHolder(view: View) : EntryViewHolder(view) {
        val container: View
        val laterButton: TextView
        val lowerMessageList: CustomListView
        val legendText: TextView
        val noteText: TextView

        override fun bind(item: ListItem?) {
            val owner = this@StationTableAdapter.owner
            if (item !is StationBoardFooter || owner == null) {
                return
            }
            val stationBoardFooter = item
            // The container's visibility follows footer.footerVisible, which updateScrollState
            // writes after each data change.
            BindingUtils.bindVisibleOrGone(container, owner, stationBoardFooter.footerVisible)
            laterButton.setText(stationBoardFooter.laterButtonText)
            laterButton.setOnClickListener(FooterClickListener(0, stationBoardFooter))
            // setTableData posts a new message adapter for every snapshot, and this observer swaps
            // it into the lower message list.
            stationBoardFooter.messageAdapter.observe(owner) { adapter -> lowerMessageList.adapter = adapter }
            lowerMessageList.onItemClickListener = stationBoardFooter.messageClickListener
            BindingUtils.bindVisibleOrGone(legendText, owner, stationBoardFooter.legendVisible)
            BindingUtils.bindText(legendText, owner, stationBoardFooter.legendText)
            ViewUtils.setText(noteText, StringUtils.getNoteText(stationBoardFooter.context))
        }

        init {
            container = view.requireViewById(R.id.container)
            laterButton = view.requireViewById(R.id.button_later)
            lowerMessageList = view.requireViewById(R.id.rt_lower_message_list)
            legendText = view.requireViewById(R.id.text_legend)
            noteText = view.requireViewById(R.id.text_note)
        }
    }

    /**
     * Shows the adapter carried by the message item and hides the list when that adapter is null
     * or has no rows.
     */
    inner class HeaderMessageHolder(view: View) : EntryViewHolder(view) {
        val messageList: CustomListView
        override fun bind(item: ListItem?) {
            if (item !is MessageItem) {
                return
            }
            val messageItem = item
            val messageAdapter = messageItem.messageAdapter
            messageList.adapter = messageAdapter
            // A new click listener is built on each bind from the adapter's context.
            messageList.onItemClickListener = MessageClickListener(context)
            ViewUtils.setVisible(
                messageList,
                messageItem.messageAdapter != null && messageItem.messageAdapter.getCount() > 0
            )
        }

        init {
            messageList = view.requireViewById(R.id.rt_location_header_message_list)
        }
    }

    class OverviewDateHolder(view: View) : EntryViewHolder(view) {
        override fun bind(item: ListItem?) {
            if (item !is OverviewDateItem) {
                return
            }
            // Text and content description are applied only when the root view is a TextView.
            if (itemView is TextView) {
                (itemView as TextView).text = item.text
                itemView.contentDescription = item.contentDescription
            }
        }
    }

    /**
     * Binds one flat departure or arrival row; all view lookups are required, so the layout must
     * contain every id.
     */
    inner class UngroupedEntryHolder(view: View) : EntryViewHolder(view) {
        val bottomDivider: View
        val stopTimeView: StopTimeView
        val productIconView: ImageView
        val lineSignetView: ProductSignetView
        val lowerMessageList: CustomListView
        val directionText: TextView
        val platformText: TextView
        val anabstationText: TextView
        val upperMessageDivider: View
        val upperMessageList: CustomListView
        override fun bind(item: ListItem?) {
            if (item !is UngroupedEntryItem) {
                return
            }
            val entryItem = item
            // onBindViewHolder always assigns an ItemClickListener before bind, so through that
            // path the row is clickable.
            itemView.isClickable = entryItem.onClickListener != null
            // The departure flag selects the departure or arrival variants of description and time
            // update. Only the current LiveData values are read, so later changes appear only
            // after a rebind.
            itemView.contentDescription =
                if (entryItem.departure) entryItem.departureDescription.value else entryItem.arrivalDescription.value
            itemView.setOnClickListener(entryItem.onClickListener)
            ViewUtils.setVisible(bottomDivider, entryItem.showDivider)
            stopTimeView.setMinWidth(entryItem.stopTimeMinWidth)
            stopTimeView.setUpdate(if (entryItem.departure) entryItem.departureTimeUpdate.value else entryItem.arrivalTimeUpdate.value)
            productIconView.setImageDrawable(entryItem.productIcon)
            ViewUtils.setVisible(productIconView, entryItem.showProductIcon)
            lineSignetView.minimumWidth = entryItem.lineMinWidth
            lineSignetView.setProductAndVisibility(entryItem.entry.getProduct())
            ViewUtils.setVisible(lowerMessageList, entryItem.showLowerMessages)
            lowerMessageList.adapter = entryItem.lowerMessageAdapter
            directionText.text = entryItem.direction
            ViewUtils.setTextAndVisible(platformText, entryItem.platformText, entryItem.showPlatform)
            // The colour is reset on every bind, so a recycled row does not keep the
            // changed-platform colour from an earlier item.
            platformText.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (entryItem.platformChanged) R.color.haf_platform_changed else R.color.haf_text_normal
                )
            )
            ViewUtils.setTextAndVisible(anabstationText, entryItem.anabstationText, entryItem.showAnabstation)
            ViewUtils.setVisible(upperMessageDivider, entryItem.showUpperMessages)
            ViewUtils.setVisible(upperMessageList, entryItem.showUpperMessages)
            upperMessageList.adapter = entryItem.upperMessageAdapter
        }

        init {
            bottomDivider = view.requireViewById(R.id.divider_bottom)
            stopTimeView = view.requireViewById(R.id.text_stop_time)
            productIconView = view.requireViewById(R.id.image_product_icon)
            lineSignetView = view.requireViewById(R.id.text_line_name)
            lowerMessageList = view.requireViewById(R.id.rt_lower_message_list)
            directionText = view.requireViewById(R.id.text_direction)
            platformText = view.requireViewById(R.id.text_platform)
            anabstationText = view.requireViewById(R.id.text_anabstation)
            upperMessageDivider = view.requireViewById(R.id.rt_upper_message_list_divider)
            upperMessageList = view.requireViewById(R.id.rt_upper_message_list)
        }
    }

    /**
     * Delegates row content to a grouped entry view via its view model; that view is optional in
     * the layout, but the divider is required.
     */
    inner class GroupedEntryHolder(view: View) : EntryViewHolder(
        view
    ) {
        val bottomDivider: View
        val stationEntryView: StationTableEntryGroupedView?
        override fun bind(item: ListItem?) {
            // Binding is skipped when the owner is gone, even though no LiveData is bound here.
            if (item !is GroupedEntryItem || owner == null) {
                return
            }
            val entryItem = item
            stationEntryView?.apply {
                isClickable = entryItem.onClickListener != null
                setViewModel(entryItem.viewModel)
                setOnClickListener(entryItem.onClickListener)
            }
            ViewUtils.setVisible(bottomDivider, entryItem.showDivider)
        }

        init {
            bottomDivider = view.requireViewById(R.id.divider_bottom)
            stationEntryView = view.findViewById(R.id.station_table_entry)
        }
    }

    /**
     * Example: with loadState SUCCESS, an ungrouped list and
     * STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED off, the result is true. With that flag on, a
     * result of 5 connections whose filtered entries are empty gives false. A result of 0
     * connections gives true, and a null result gives false. The value is written into
     * footer.footerVisible.
     */
    fun updateScrollState() {
        val result = entryData?.result
        val scrollEnabled = loadState != null && loadState!!.value != null &&
                loadState!!.value == LoadState.SUCCESS &&
                (!isGrouped || groupedDeparturesScrollable) &&
                (!stationTableNoScrollOnEmptyFiltered ||
                        result != null &&
                        (!entryData!!.entries.isEmpty() || result.size() <= 0))
        val footerVisible = footer.footerVisible
        StationBoardFooter.updateValue(footerVisible, scrollEnabled)
    }

    fun setTableData(entryData: StationTableData?) {
        this.entryData = entryData
        // A new footer message adapter is posted on each call, built from the result even when it
        // is null.
        footer.messageAdapter.value = MessageListAdapter(
            footer.context,
            MessageConfig.of(footer.context).forKey("StationBoardFooter"),
            entryData?.result
        )
        groupProvider = null
        // An empty entry list takes priority over the grouping choice: it always uses
        // EmptyGroupProvider.
        if (this.entryData?.result != null) {
            groupProvider =
                if (this.entryData!!.entries.isEmpty()) EmptyGroupProvider(
                    context,
                    this.entryData!!,
                    footer
                ) else if (isGrouped) GroupedProvider(
                    context,
                    this.entryData!!,
                    messageItem,
                    footer
                ) else UngroupedProvider(context, this.entryData!!, messageItem, footer)
        }
        if (groupProvider != null) {
            // Removing and then adding the footer leaves exactly one copy at the end whether or
            // not the provider already included it; the returned list must be mutable.
            val result = groupProvider!!.getDisplayList(isFilterActive)
            result.remove(footer)
            result.add(footer)
            // The callback runs after the diffed list is committed; clearing it stops it from
            // running again on the next submission.
            submitList(result, pendingCallback)
            pendingCallback = null
        }
        // This runs after submission, so the scroll state is computed from the snapshot just
        // stored.
        updateScrollState()
        // A null snapshot turns off both load-earlier and load-later.
        if (entryData != null) {
            StationBoardFooter.updateValue(footer.canLoadEarlier, entryData.canLoadEarlier)
            StationBoardFooter.updateValue(footer.canLoadLater, entryData.canLoadLater)
        } else {
            StationBoardFooter.updateValue(footer.canLoadEarlier, false)
            StationBoardFooter.updateValue(footer.canLoadLater, false)
        }
    }

    /**
     * Click listeners are recreated on every bind so each one refers to the item currently at this
     * position; the cast fails for any holder that does not extend EntryViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bindable = holder as EntryViewHolder
        val item = getItem(position)
        if (item is UngroupedEntryItem) {
            item.onClickListener = ItemClickListener(item)
        } else if (item is GroupedEntryItem) {
            item.onClickListener = DetailClickListener(item)
        }
        bindable.bind(item)
    }

    /**
     * The view is inflated with the parent for layout params but not attached, which RecyclerView
     * requires. Any layout id not listed here throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(viewType, parent, false)
        return if (viewType == R.layout.haf_view_stationtable_multi_group_header) {
            MultiGroupHeaderHolder(view)
        } else if (viewType == R.layout.haf_view_stationtable_entry_group_header) {
            EntryGroupHeaderHolder(
                view
            )
        } else if (viewType == R.layout.haf_view_stationtable_overview_date) {
            OverviewDateHolder(view)
        } else if (viewType == R.layout.haf_view_stationtable_entry_ungrouped) {
            UngroupedEntryHolder(
                view
            )
        } else if (viewType == R.layout.haf_view_stationtable_entry_grouped_view) {
            GroupedEntryHolder(
                view
            )
        } else if (viewType == R.layout.haf_view_stationtable_overview_footer) {
            OverviewFooterHolder(
                view
            )
        } else if (viewType == R.layout.haf_view_stationtable_text) {
            TextHolder(view)
        } else if (viewType == R.layout.haf_view_stationtable_header_message_view) {
            HeaderMessageHolder(
                view
            )
        } else {
            throw IllegalStateException("Unknown view type for StationTableAdapter")
        }
    }

    /**
     * Forwards the row's entry to the listener; clicks are ignored when no listener was given.
     */
    inner class ItemClickListener(val item: UngroupedEntryItem) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (clickListener != null) {
                (clickListener as StationTableActionListener).onEntryClicked(item.entry)
            }
        }
    }

    /**
     * The grouped row reports the entry held by its view model rather than one stored on the item.
     */
    inner class DetailClickListener(val item: GroupedEntryItem) :
        View.OnClickListener {
        override fun onClick(v: View) {
            if (clickListener != null) {
                (clickListener as StationTableActionListener).onEntryClicked(item.viewModel.getEntry())
            }
        }
    }

    /**
     * Both flags are read from MainConfig once, when the class is first initialised, and are
     * shared by every adapter instance.
     */
    companion object {
        @JvmField
        val groupedDeparturesScrollable =
            MainConfig.instance.getBoolean("GROUPED_DEPARTURES_RESULT_SCROLLABLE", true)
        @JvmField
        val stationTableNoScrollOnEmptyFiltered =
            MainConfig.instance.getBoolean("STATION_TABLE_NO_SCROLL_ON_EMPTY_FILTERED", false)
    }

    /**
     * The footer, message item and refresh action are created once per adapter and reused across
     * every setTableData call.
     */
    init {
        this.context = context
        this.clickListener = clickListener
        messageItem = MessageItem(context)
        footer = StationBoardFooter(context, options, compact)
        refreshAction = RefreshAction(1, this)
        val lifecycle = owner.lifecycle
        startTicking(lifecycle)
    }
}
