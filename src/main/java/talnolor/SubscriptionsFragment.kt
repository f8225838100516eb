/*
 * Shows the push subscription center as a RecyclerView whose adapter renders a shared group of
 * collapsible sections: trip, commuter, reminder, region, journey and news. onCreate gets the view
 * models and builds the six HeaderItem sections. onCreateView inflates the layout, connects the
 * adapter to the group and observes view-model LiveData, so observers fill the sections and add
 * them to or remove them from the group. onResume registers a local broadcast receiver and reloads
 * data, and onPause unregisters it. Per-section callback classes route add, show, edit, delete and
 * expand actions to screens, tasks or handler-posted dialogs.
 */
package talnolor

import android.app.Application
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.rss.RssSubscription
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import de.talnolor.utils.putRequestParams

class SubscriptionsFragment : PushBaseFragment() {

    companion object {
        /**
         * Position passed to listObserver.add, together with listState, whenever a section is made
         * visible through updateListObserver.
         */
        const val DEFAULT_INDEX = 0

        /**
         * Collapses the trip, commuter, region, journey and reminder lists except the given one.
         */
        @JvmStatic
        fun clearOtherLists(fragment: SubscriptionsFragment, item: HeaderItem<*>) {
            // Identity comparison (!==), so only the exact section instance passed in is skipped.
            // rssList is not collapsed by this method, so expanding another section leaves the
            // news section as it is.
            if (fragment.singlePushList !== item) {
                fragment.singlePushList.collapse()
            }
            if (fragment.intervalPushList !== item) {
                fragment.intervalPushList.collapse()
            }
            if (fragment.regionList !== item) {
                fragment.regionList.collapse()
            }
            if (fragment.journeyPushList !== item) {
                fragment.journeyPushList.collapse()
            }
            if (fragment.reminderList !== item) {
                fragment.reminderList.collapse()
            }
        }
    }

    /**
     * All three view models are assigned in onCreate. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SubscriptionsViewModel
    lateinit var activityViewModel: PushSharedViewModel
    lateinit var dataViewModel: PushDataViewModel
    lateinit var rootView: View

    lateinit var adapter: SubscriptionAdapter
    lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Nullable and used only through ?.let, so a layout without the pause switch still works for
     * text and checked-state binding.
     */
    var pauseSwitch: SwitchMaterial? = null
    lateinit var recyclerView: RecyclerView
    /**
     * Group of the currently visible sections. The adapter renders it after setGroup, and
     * updateListObserver adds sections to it or removes them.
     */
    lateinit var listObserver: ListAdapterBase.Group

    /**
     * Built in onCreate. reminderList holds ConnectionHolder items, rssList holds RssSubscription
     * items, and the other four hold PushListItem items.
     */
    lateinit var singlePushList: HeaderItem<PushListItem>
    lateinit var intervalPushList: HeaderItem<PushListItem>
    lateinit var regionList: HeaderItem<PushListItem>
    lateinit var journeyPushList: HeaderItem<PushListItem>
    lateinit var reminderList: HeaderItem<ConnectionHolder>
    lateinit var rssList: HeaderItem<RssSubscription>
    /**
     * The same instance is passed with every add to listObserver.
     */
    val listState = SectionOrder()

    override fun onCreate(savedInstanceState: Bundle?) {
        // activityViewModel comes from the activity's ViewModelProvider, so other fragments of
        // that activity can share it. All three are set before super.onCreate runs.
        activityViewModel = ViewModelProvider(requireActivity()).get(PushSharedViewModel::class.java)
        viewModel = ScopedViewModels.of(this).get(SubscriptionsViewModel::class.java)
        dataViewModel = ScopedViewModels.of(this).get(PushDataViewModel::class.java)
        super.onCreate(savedInstanceState)

        listObserver = ListAdapterBase.Group()
        // Each section gets a header string, an add-label string (null only for regions), an add
        // adapter, its callbacks object and a distinct integer from 0 to 5.
        singlePushList = HeaderItem(requireContext().getString(R.string.haf_header_single_push), requireContext().getString(R.string.haf_push_add_trip_alarm), SubscriptionAddAdapter(this), TripAlarmCallbacks(), 0)
        intervalPushList = HeaderItem(requireContext().getString(R.string.haf_header_interval_push), requireContext().getString(R.string.haf_push_add_commuter_alarm), CommuterAlarmAddAdapter(this), CommuterAlarmCallbacks(), 1)
        reminderList = HeaderItem(requireContext().getString(R.string.haf_header_reminder), requireContext().getString(R.string.haf_push_add_reminder), ReminderAddAdapter(this), ReminderCallbacks(), 2)
        regionList = HeaderItem(requireContext().getString(R.string.haf_header_regions), null, FragmentAdapter(this), RegionCallbacks(), 3)
        journeyPushList = HeaderItem(requireContext().getString(R.string.haf_header_journey_push), requireContext().getString(R.string.haf_push_add_journey_alarm), JourneyAlarmAddAdapter(this), JourneyAlarmCallbacks(), 4)
        rssList = HeaderItem(requireContext().getString(R.string.haf_header_rss_push), requireContext().getString(R.string.haf_push_add_rss_push), NewsAddAdapter(this), NewsCallbacks(), 5)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.haf_screen_subscriptions, container, false)
        pauseSwitch = rootView.findViewById(R.id.push_global_pause_switch)
        // The switch is visible only when PUSH_HIDE_GLOBAL_PUSH_PAUSE is false. A missing key
        // defaults to true, which hides the switch.
        ViewUtils.setVisible(pauseSwitch, !AppConfig.instance.getBoolean("PUSH_HIDE_GLOBAL_PUSH_PAUSE", true))
        refreshLayout = rootView.requireViewById(R.id.swipe_refresh)
        // Pull-to-refresh works only when the app configuration enables it. Otherwise the layout
        // ignores swipes.
        refreshLayout.isEnabled = AppConfig.instance.isPullToRefreshEnabled()
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout)
        recyclerView = rootView.requireViewById(R.id.list_subscriptions)

        // Bound to viewLifecycleOwner, so LiveData drops this observer when the fragment's view is
        // destroyed and a recreated view registers a new one.
        activityViewModel.refreshRequest.observe(viewLifecycleOwner, RefreshRequestObserver(this))

        adapter = SubscriptionAdapter(SubscriptionHost(recyclerView))
        recyclerView.adapter = adapter
        // After this call, sections added to or removed from listObserver in updateListObserver
        // show up in the RecyclerView.
        adapter.setGroup(listObserver)
        adapter.registerAdapterDataObserver(ScrollToTopObserver(this))

        // register observer
        viewModel.singlePushAbos.observe(viewLifecycleOwner, SinglePushAbosObserver(1, this))
        // Each section has one LiveData for its items and a separate one for its visibility. All
        // are bound to the view lifecycle.
        viewModel.intervalPushAbos.observe(viewLifecycleOwner, IntervalPushAbosObserver(1, this))
        viewModel.reminders.observe(viewLifecycleOwner, RemindersObserver(3, this))
        viewModel.regionAbos.observe(viewLifecycleOwner, RegionAbosObserver(2, this))
        viewModel.journeyAbos.observe(viewLifecycleOwner, JourneyAbosObserver(1, this))
        viewModel.rssChannels.observe(viewLifecycleOwner, RssAbosObserver(1, this))
        viewModel.singlePushVisible.observe(viewLifecycleOwner, SinglePushVisibleObserver(this, 2))
        viewModel.intervalPushVisible.observe(viewLifecycleOwner, IntervalPushVisibleObserver(0, this))
        viewModel.remindersVisible.observe(viewLifecycleOwner, RemindersVisibleObserver(1, this))
        viewModel.regionsVisible.observe(viewLifecycleOwner, RegionsVisibleObserver(this, 0))
        viewModel.journeyPushVisible.observe(viewLifecycleOwner, JourneyPushVisibleObserver(this, 0))
        viewModel.rssVisible.observe(viewLifecycleOwner, RssVisibleObserver(this, 0))
        viewModel.refreshing.observe(viewLifecycleOwner, RefreshingObserver(this))

        // bind view model to view
        val pauseText = viewModel.globalPause.map(PauseTextMapper.INSTANCE)
        // The switch text and checked state both come from globalPause, with the text mapped
        // through PauseTextMapper.
        pauseSwitch?.let { BindingUtils.bindTextResource(it, viewLifecycleOwner, pauseText) }
        pauseSwitch?.let { BindingUtils.bindCompoundButton(it, viewLifecycleOwner, viewModel.globalPause) }
        // Registered even when the layout has no pause switch, so pause changes are still
        // observed.
        viewModel.globalPause.observe(viewLifecycleOwner, GlobalPauseObserver(this))
        // The no-subscriptions hint is shown or hidden by the showEmptyHint LiveData.
        bindVisibility(rootView.findViewById(R.id.push_text_no_subscriptions), viewModel.showEmptyHint)

        refreshLayout.setOnRefreshListener(RefreshListener(this))

        return rootView
    }

    /**
     * Undoes the registration made in onResume and clears the field. The null check skips
     * unregistering when nothing was registered.
     */
    override fun onPause() {
        super.onPause()

        // unregister receiver
        val broadcastManager = LocalBroadcasts.getInstance(viewModel.getApplication<Application>())
        val receiver = viewModel.updateReceiver
        if (receiver != null) {
            broadcastManager.unregisterReceiver(receiver)
        }
        viewModel.updateReceiver = null
    }

    /**
     * A new receiver is created on every resume and stored in the view model, so the matching
     * onPause can find and unregister it.
     */
    override fun onResume() {
        super.onResume()

        // register update receiver
        val broadcastManager = LocalBroadcasts.getInstance(viewModel.getApplication<Application>())
        viewModel.updateReceiver = viewModel.UpdateReceiver().also { receiver ->
            broadcastManager.registerReceiver(receiver, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
        }

        Webbug.trackScreen(requireActivity(), "pushcenter-main")

        // Runs after the receiver is registered, so UPDATE_UI broadcasts sent while this load is
        // running are already received.
        viewModel.updateData(true)
    }

    /**
     * Adds every entry to the adapter and records an expanded entry in viewModel.expandedEntry. If
     * several entries are expanded, the last one wins. An empty list changes nothing.
     */
    fun bindSubscriptions(listEntryAdapters: ArrayList<EntryItem>) {
        for (entryItem in listEntryAdapters) {
            adapter.addEntry(entryItem)

            if (entryItem.isExpanded) {
                viewModel.expandedEntry = entryItem
            }
        }
    }


    /**
     * Gives the section its new items together with viewModel.expandedEntry, which
     * bindSubscriptions sets and the onCollapsed callbacks clear.
     */
    fun <T> loadItems(headerItem: HeaderItem<T>, items: List<T>) {
        headerItem.setItems(items, viewModel.expandedEntry)
    }

    /**
     * on=true adds the section at DEFAULT_INDEX while holding the group's lock. on=false removes
     * the section and notifies only when it was actually present, so a null children list or a
     * section that is already absent triggers no notification.
     */
    fun updateListObserver(on: Boolean, item: HeaderItem<*>) {
        if (on) {
            synchronized(listObserver) {
                listObserver.add(item, DEFAULT_INDEX, listState)
            }
        } else {
            val children = listObserver.children
            if (children != null && children.remove(item)) {
                listObserver.notifyChanged()
            }
        }
    }

    // SUBSCRIPTION ADAPTER CALLBACKS

    abstract inner class BaseSubscriptionCallbacks : HeaderItem.Callbacks {

        /**
         * Shared by the trip, commuter, journey and region sections. Each of them opens
         * AddSubscriptionScreen on the fragment's navigator.
         */
        override fun onAddClicked() {
            AddSubscriptionScreen.Builder().show(FragmentNavigator.of(this@SubscriptionsFragment))
        }

        override fun onEntriesCreated(list: ArrayList<EntryItem>) {
            bindSubscriptions(list)
        }

        /**
         * Expanding any section collapses the other non-news sections through clearOtherLists.
         */
        override fun onHeaderExpanded(item: HeaderItem<*>) {
            clearOtherLists(this@SubscriptionsFragment, item)
        }

        /**
         * Items of these sections are PushListItem. Any other object makes the cast throw
         * ClassCastException.
         */
        override fun onLoadAlternatives(`object`: Any?) {
            val pushListItem = `object` as PushListItem
            val controller = PushAboActions(pushListItem.abo(), null)
            // The controller is also handed to AlternativesCallback, so the callback can work on
            // the same subscription.
            controller.loadAlternatives(requireContext(), AlternativesCallback(this@SubscriptionsFragment, controller))
        }

        override fun onShowItem(`object`: Any?) {
            val pushListItem = `object` as PushListItem
            val controller = PushAboActions(pushListItem.abo(), null)
            controller.showAbo(requireActivity(), FragmentNavigator.of(this@SubscriptionsFragment))
        }

        override fun onDeleteItem(`object`: Any?) {
            val pushListItem = `object` as PushListItem
            val title = requireActivity().getString(R.string.haf_text_push_delete_abo)
            // The confirmation is not shown synchronously. It runs later from the handler's queue,
            // with the delete message and the item's subscription.
            handler.post(ConfirmDeleteAbo(this@SubscriptionsFragment, title, pushListItem.abo()))
        }

        override fun onItemOptions(`object`: Any?) {
            val pushListItem = `object` as PushListItem
            // Toggling runs as an asynchronous task through execute rather than on the calling
            // thread.
            execute(ToggleAboTask(this@SubscriptionsFragment, pushListItem.abo()))
        }

        /**
         * Clearing expandedEntry means later loadItems calls pass null, so no entry is restored as
         * expanded.
         */
        override fun onCollapsed() {
            viewModel.expandedEntry = null
        }
    }

    /**
     * Records a tracking event before the shared add flow.
     */
    inner class TripAlarmCallbacks : BaseSubscriptionCallbacks() {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-tripalarm-add-pressed")
            super.onAddClicked()
        }

        override fun onEditItem(`object`: Any?) {
            // Trip, journey and region edits each pass 1 to their task. Commuter edits use a
            // separate task and pass 2.
            execute(EditAboTask(1, this@SubscriptionsFragment, (`object` as PushListItem).abo()))
        }

    }

    /**
     * Same add flow as trip alarms, but with its own tracking event.
     */
    inner class CommuterAlarmCallbacks : BaseSubscriptionCallbacks() {
        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-commuteralarm-add-pressed")
            super.onAddClicked()
        }

        override fun onEditItem(`object`: Any?) {
            execute(EditCommuterAboTask(2, this@SubscriptionsFragment, (`object` as PushListItem).abo()))
        }
    }

    /**
     * Adding a journey alarm records no tracking event. Editing uses the same task class as trip
     * alarms.
     */
    inner class JourneyAlarmCallbacks : BaseSubscriptionCallbacks() {
        override fun onEditItem(`object`: Any?) {
            execute(EditAboTask(1, this@SubscriptionsFragment, (`object` as PushListItem).abo()))
        }
    }

    inner class RegionCallbacks : BaseSubscriptionCallbacks() {
        override fun onEditItem(`object`: Any?) {
            execute(EditRegionAboTask(1, this@SubscriptionsFragment, (`object` as PushListItem).abo()))
        }
    }

    /**
     * Implements the interface directly because items are RssSubscription rather than
     * PushListItem. Load alternatives, item options and edit do nothing.
     */
    inner class NewsCallbacks : HeaderItem.Callbacks {

        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-newsalarm-add-pressed")

            val addNewsAlarmFragment = AddNewsAlarmScreen()
            // Unlike the other sections, adding opens AddNewsAlarmScreen on the News navigation
            // stack instead of AddSubscriptionScreen.
            FragmentNavigator.of(this@SubscriptionsFragment).setStackFragment(addNewsAlarmFragment, News, 12)
        }

        override fun onEntriesCreated(list: ArrayList<EntryItem>) {
            bindSubscriptions(list)
        }

        override fun onHeaderExpanded(item: HeaderItem<*>) {
            clearOtherLists(this@SubscriptionsFragment, item)
        }

        override fun onLoadAlternatives(`object`: Any) {
        }

        override fun onShowItem(`object`: Any) {
            val newsAlarm = `object` as RssSubscription
            val navigation = FragmentNavigator.of(this@SubscriptionsFragment)
            val newsFeedScreen = NewsFeedScreen()
            newsFeedScreen.arguments = Bundle().apply {
                // Only the channel id is passed to the feed screen, under this argument key.
                putString("NewsFeedScreen.EXTRA_CHANNEL_ID", newsAlarm.channel.getId())
            }
            navigation.setStackFragment(newsFeedScreen, null, 7)
        }

        override fun onDeleteItem(`object`: Any) {
            val newsAlarm = `object` as RssSubscription
            // The confirmation receives the subscription's channel rather than the subscription
            // itself.
            handler.post(ConfirmDeleteRssAbo(this@SubscriptionsFragment, this@SubscriptionsFragment.getString(R.string.haf_text_push_delete_abo), newsAlarm.channel))
        }

        override fun onItemOptions(`object`: Any) {
        }

        override fun onCollapsed() {
            viewModel.expandedEntry = null
        }

        override fun onEditItem(`object`: Any) {
        }
    }

    /**
     * Items are ConnectionHolder. Adding opens the same AddSubscriptionScreen as the base
     * callbacks, after its own tracking event.
     */
    inner class ReminderCallbacks : HeaderItem.Callbacks {

        override fun onAddClicked() {
            Webbug.trackEvent("pushcenter-hoponoffalarm-add-pressed")
            AddSubscriptionScreen.Builder().show(FragmentNavigator.of(this@SubscriptionsFragment))
        }

        override fun onEntriesCreated(list: ArrayList<EntryItem>) {
            bindSubscriptions(list)
        }

        override fun onHeaderExpanded(item: HeaderItem<*>) {
            clearOtherLists(this@SubscriptionsFragment, item)
        }

        override fun onLoadAlternatives(`object`: Any) {
        }

        override fun onShowItem(`object`: Any) {
            val entity = `object` as ConnectionHolder

            val callbacks = ConnectionDetailsCallback()
            val rcc = PushAboController(requireContext(), entity)
            // The progress dialog is posted to the handler and gets a CancelLoadListener for the
            // controller. ConnectionDetailsCallback dismisses it on both success and not-found.
            val progressDialog = ShowProgressTask(this@SubscriptionsFragment, requireContext(), resources.getString(R.string.haf_push_load_connection), CancelLoadListener(rcc))
            handler.post(progressDialog)

            // Starts the lookup of the stored connection. Results arrive in
            // ConnectionDetailsCallback.
            rcc.start(callbacks)
        }

        override fun onDeleteItem(`object`: Any) {
            val entity = `object` as ConnectionHolder
            // Reminders get their own delete text and confirmation task, which receives the holder
            // and 1.
            handler.post(ConfirmDeleteReminder(this@SubscriptionsFragment, this@SubscriptionsFragment.requireContext().getString(R.string.haf_text_push_delete_reminder), entity, 1))
        }

        override fun onItemOptions(`object`: Any) {
        }

        override fun onCollapsed() {
            viewModel.expandedEntry = null
        }

        override fun onEditItem(`object`: Any) {
            // Reminders are edited with a task that takes the ConnectionHolder directly rather
            // than a subscription.
            execute(EditReminderTask(1, this@SubscriptionsFragment, `object` as ConnectionHolder))
        }
    }

    // DIALOG CALLBACKS

    inner class SubscriptionDialogCallbacks : LoadingCallbacks, DialogInterface.OnCancelListener {

        /**
         * Both finish and failure dismiss the progress dialog. Failure also shows the message as a
         * toast.
         */
        override fun onLoadingFinished() {
            dismissProgressDialog()
        }

        override fun onLoadingFailed(message: CharSequence) {
            dismissProgressDialog()
            UiUtils.showToast(context, message)
        }

        override fun onLoadingStarted() {
            // The dialog is posted with this object as its cancel listener, so cancelling the
            // dialog reaches onCancel.
            handler.post(PostDialogTask(1, this@SubscriptionsFragment, this))
        }

        /**
         * Cancels the running call of viewModel.requestLoader. The value must be a non-null
         * PushRequestLoader, or the cast throws.
         */
        override fun onCancel(dialog: DialogInterface?) {
            (viewModel.requestLoader.value as PushRequestLoader).call.cancel()
            dismissProgressDialog()
        }
    }

    inner class DetailsDialogCallbacks : LoadingCallbacks, DialogInterface.OnCancelListener {

        override fun onLoadingFinished() {
            dismissProgressDialog()
        }

        override fun onLoadingFailed(errorMessage: CharSequence) {
            dismissProgressDialog()
            UiUtils.showToast(context, errorMessage)
        }

        override fun onLoadingStarted() {
            handler.post(PostDialogTask(1, this@SubscriptionsFragment, this))
        }

        override fun onCancel(dialog: DialogInterface?) {
            // Cancels the alternatives job if one is set. A null job is skipped and the dialog is
            // still dismissed.
            viewModel.alternativesJob?.cancel(null)
            dismissProgressDialog()
        }
    }

    inner class ConnectionDetailsCallback : PushAboController.Listener {
        /**
         * Sets up the details screen from the connection that was found and pushes it onto the
         * Push navigation stack.
         */
        override fun onConnectionFound(connection: Connection2, connectionRequest: ConnectionRequest) {
            dismissProgressDialog()
            val context = requireActivity()

            // Request parameters go into the argument bundle. The connection itself is handed over
            // through ConnectionDetailsModel for the new screen.
            val args = Bundle()
            if (connectionRequest != null) {
                args.putRequestParams("de.talnolor.arguments.details.requestParams", connectionRequest)
            }

            val detailsFragment = ConnectionDetailsScreen().apply { arguments = args }
            if (context != null && connection != null) {
                ConnectionDetailsModel.forScreen(context, detailsFragment).setConnection(connection, null)
            }

            FragmentNavigator.of(this@SubscriptionsFragment).setStackFragment(detailsFragment, Push, 7)
        }

        /**
         * Dismisses the progress dialog and reports the failed load as a toast instead of
         * navigating.
         */
        override fun onNotFound() {
            dismissProgressDialog()
            UiUtils.showToast(context, resources.getString(R.string.haf_push_load_failed))
        }
    }
}
