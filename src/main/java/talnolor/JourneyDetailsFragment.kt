/*
 * Shows a journey's stop sequence in a RecyclerView, together with a header, a placeholder, quick
 * actions, swipe refresh and a push subscription entry. The journey comes from the parent
 * JourneyDetailsScreen's model. Each new journey is stored, then updateAdapter rebuilds the stop
 * items and refreshUi redraws; loading changes only redraw the header. onCreate must run before
 * onCreateView, because it reads the arguments (the stop to scroll to, whether refresh is allowed)
 * and creates both view models that the observers use. onResume and onPause start and stop the
 * adapter's timer, so the adapter must already exist.
 */
package talnolor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.Journey
import de.talnolor.data.JourneyStops
import de.talnolor.data.StopOver
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.ui.view.StopSequenceHeaderView
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.StringUtils
import de.talnolor.utils.StyledLineResourceProvider
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import talnolor.JourneyDetailsAdapter.JourneyStopItem

open class JourneyDetailsFragment : BaseScreenFragment() {
    /**
     * Found through the parent's view model scope rather than through this fragment. Set in
     * onCreate and observed for the tab reselect, scroll to top and keep connection active events.
     */
    lateinit var sharedViewModel: JourneyDetailsScreenViewModel
    /**
     * Scoped to this fragment; openConnectionAt writes the selected journey and stop indexes into
     * it before leaving for the boarding screen.
     */
    lateinit var viewModel: AboBoardingViewModel
    /**
     * The stop to scroll to, decoded once from the arguments; scrollToStop matches list items
     * against its location.
     */
    var stop: StopOver? = null
    lateinit var recyclerView: RecyclerView
    var adapter: JourneyDetailsAdapter? = null
    /**
     * Null until the parent's model delivers a journey; updateAdapter returns early and refreshUi
     * skips the journey steps while it is null.
     */
    var journey: Journey? = null
    var stopClickListener: JourneyDetailsAdapter.StopClickListener? = null
    var rootView: ViewGroup? = null
    var directionView: JourneyDirectionView? = null
    var headerView: StopSequenceHeaderView? = null
    var refreshLayout: SwipeRefreshLayout? = null
    var quickActions: JourneyQuickActions? = null
    /**
     * Holds the journey's own messages shown above the stops; replaced on each updateAdapter call
     * once a journey is present.
     */
    @JvmField
    var upperAdapter: InfoMessageAdapter<*>? = null
    @JvmField
    var lowerAdapter: InfoMessageAdapter<*>? = null
    @JvmField
    var messageAdapter: InfoMessageAdapter<*>? = null
    var pushView: View? = null
    /**
     * Mirrors the parent model's loading flag; while it is true hasStops is false, so the map,
     * push and subscription controls are off.
     */
    @JvmField
    var loading = false
    /**
     * Read from the arguments; swipe refresh works only when both this flag and the app config
     * allow it.
     */
    var refreshAllowed = false

    /** The parent screen's model: the journey shown, its loading state and its reload. */
    val journeyViewModel: JourneyDetailsViewModel?
        get() = (parentFragment as? JourneyDetailsScreen)?.journeyDetailsViewModel

    /** Set by the screen: what a stop tap does (shows it on the map). */
    var mapCallback: JourneyDetailsAdapter.StopClickListener?
        get() = stopClickListener
        set(value) {
            stopClickListener = value
        }

    /*
     * get JourneyStops (zwischenhalte) of selected journey
     */
    val stops: JourneyStops?
        get() = if (this.journey == null) null else this.journey!!.getAllStops()

    /*
     * =======   LIVECYCLE FUNCTIONS  =======
     */
    init {
        // Registers each instance with the leak counter at construction, before any lifecycle
        // call.
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = this.arguments
        if (args != null) {
            val scopeName = "de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP"
            // A stop that is already set is kept; the argument is decoded only while stop is still
            // null.
            if (args.getString(scopeName) != null && this.stop == null) {
                val s = args.getString(scopeName)
                this.stop = TalnolorJsonCodec.stopFromString(s)
            }
            this.refreshAllowed =
                args.getBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED")
        }

        this.viewModel = ScopedViewModels.forFragment(this).get(AboBoardingViewModel::class.java)

        val activity = requireActivity()
        val owner = this
        val scope = this.parentViewModelScope
        this.sharedViewModel =
            ScopedViewModels.forScope(activity, owner, scope).get(JourneyDetailsScreenViewModel::class.java)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Without an animation resource the default is used. Otherwise the loaded animation is
        // wrapped so that, when it ends, it updates the parent's menu and clears the parent's
        // animated flag.
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim)
        } else {
            val anim = AnimationUtils.loadAnimation(this.activity, nextAnim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    if (parentFragment is JourneyDetailsScreen) {
                        val parent = parentFragment as JourneyDetailsScreen
                        parent.getHelper().screen.updateMenuVisibility()
                        parent.getHelper().screen.animated = false
                    }
                }
            })
            val s = AnimationSet(true)
            s.addAnimation(anim)
            return s
        }
    }

    /*
     * =======   VIEW  =======
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView =
            inflater.inflate(R.layout.haf_screen_journey_details_container, container, false) as ViewGroup
        // The list is required, so requireViewById throws if the layout lacks it; the views looked
        // up below are optional and null-checked.
        this.recyclerView = rootView!!.requireViewById(R.id.rv_journey_details)
        this.recyclerView.setHasFixedSize(true)
        this.recyclerView.layoutManager = LinearLayoutManager(this.context)

        this.refreshLayout = rootView!!.findViewById(R.id.swipe_refresh)
        if (this.refreshLayout != null) {
            this.refreshLayout!!.setOnRefreshListener(JourneyRefreshListener(this))
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(this.refreshLayout)
            // Enabled only when the app config turns journey refresh on and the arguments allowed
            // refresh; otherwise the layout stays disabled.
            this.refreshLayout!!.setEnabled(
                AppConfig.instance.isJourneyRefreshEnabled() && this.refreshAllowed
            )
        }

        this.directionView = rootView!!.getRootView().findViewById(R.id.journey_details_head)
        this.pushView = rootView!!.findViewById(R.id.text_journey_set_push)
        if (this.pushView != null) {
            this.updatePushVisibility(this.pushView!!)
        }

        this.headerView = rootView!!.findViewById(R.id.connection_overview_summary_header)

        // The adapter is built before any observer fires, so onResume and onPause can use it even
        // while no journey has arrived.
        updateAdapter()
        // Each journey rebuilds the items and then redraws. A value the LiveData already holds is
        // delivered once the view lifecycle is started.
        journeyViewModel?.journey?.observe(viewLifecycleOwner) { journey ->
            this.journey = journey
            updateAdapter()
            refreshUi()
        }
        // A null loading value counts as not loading.
        journeyViewModel?.loading?.observe(viewLifecycleOwner) { loading ->
            this.loading = loading == true
            updateHeader()
        }

        sharedViewModel.eventTabReselected.observe(this.viewLifecycleOwner, DispatchingObserver(2, this))
        observeEvent(sharedViewModel.eventScrollToTop, this.viewLifecycleOwner, DispatchingEventObserver(2, this))
        sharedViewModel.keepConnectionActive
            .observe(this.viewLifecycleOwner, BooleanObserver2(this))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Only the RecyclerView drops the adapter; the fragment keeps it, and updateAdapter reuses
        // it for a later view.
        recyclerView.adapter = null
    }

    override fun onPause() {
        // The adapter's timer runs only while the fragment is resumed; the !! relies on
        // onCreateView having built the adapter.
        adapter!!.perlUpdater.unsetTimer()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every resume, before the timer restarts.
        refreshUi()

        adapter!!.perlUpdater.setTimer()
    }

    fun updatePushVisibility(view: View) {
        val config = AppConfig.instance
        val showVis =
            config.isFeatureEnabled(4) && (config.hasPushFeature(2) || config.hasPushFeature(1))
        // The view is hidden unless push is configured, stops are present and not loading, and the
        // journey reports it is subscribable; a null journey hides it.
        if (!showVis || !this.hasStops() || journey?.isSubscribable() != true) {
            view.setVisibility(View.GONE)
        } else {
            view.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A negative preview means no stop was chosen. The preview index becomes ListIndices.lastIndex
     * of the stops, or of an empty list when there are none, and the boarding screen is shown with
     * this fragment's scope name in its arguments. A preview of 0 or more is stored as is, for
     * example 2 stays 2, and the boarding fragment gets a model from this scope and subscribes
     * directly without being shown. Either way the selected stop index is 0, and a journey must be
     * present.
     */
    fun openConnectionAt(preview: Int) {
        val journey = this.journey!!
        this.viewModel.selectedJourney.value = journey
        this.viewModel.selectedStopIndex.value = 0
        var previewStopIndex: Int?
        if (preview >= 0) previewStopIndex = preview
        else previewStopIndex = null
        if (previewStopIndex == null) previewStopIndex = ListIndices.lastIndex(
            journey.getAllStops() ?: EmptyLists.EMPTY
        )
        this.viewModel.previewStopIndex.value = previewStopIndex

        val board = AboBoardingFragment()
        if (preview >= 0) {
            val activity = requireActivity()
            val navigator = NavigatorProvider.getNavigator(this)

            board.scopeName = ScopedViewModels.getScopeName(this)
            board.viewModel = ScopedViewModels.forScope(
                activity,
                board,
                board.scopeName
            ).get(AboBoardingViewModel::class.java)
            board.subscribeToJourney(activity, navigator)
        } else {
            val fragArgs = Bundle()
            fragArgs.putString("ScopedViewModels.scopeName", ScopedViewModels.getScopeName(this))

            board.setArguments(fragArgs)

            NavigatorProvider.getNavigator(this).showFragment(board, 7)
        }
    }

    /*
     * =======   UI UPDATE FUNCTIONS =======
     */
    /*
     * update the adapter a constructor, JourneyDetails object, and LineResourceProvider
     */
    fun updateAdapter() {
        // The adapter is created once and then reused; later calls only pass it the current
        // message adapters. With no journey, the method returns before the adapter is set on the
        // RecyclerView or given listeners.
        if (this.adapter == null) {
            this.adapter =
                JourneyDetailsAdapter(this.activity, this.upperAdapter, this.lowerAdapter)
        } else {
            this.adapter!!.upperAdapter = this.upperAdapter
            this.adapter!!.lowerAdapter = this.lowerAdapter
        }
        if (this.journey == null) {
            return
        }

        val context = this.requireContext()
        val jdet = this.journey
        // the journey's own messages head the list
        this.upperAdapter = InfoMessageAdapter(context, MessageConfigs.getInstance(context).getConfig("JourneyDetailsHeader"), jdet, false)
        this.adapter!!.upperAdapter = this.upperAdapter
        this.adapter!!.lineProvider = StyledLineResourceProvider.forDetails(context, jdet)

        // Items are rebuilt from scratch only when the stop sequence is loaded; otherwise the
        // previous items stay.
        if (this.journey!!.hasStopSequenceLoaded()) {
            val journeyAdapter = this.adapter!!
            val allStops = this.stops!!
            val items = journeyAdapter.stops
            items.clear()
            val size = allStops.size()
            for (i in 0 until size) {
                // First and last refer to positions in the full sequence, so if the first stop is
                // left out, no kept item is marked first. With 3 stops, (!first, !last, inBetween)
                // is (false, true, false), then (true, true, true), then (true, false, false).
                val first = i == 0
                val last = i == size - 1
                val stopOver = allStops.get(i)
                // stops without any time are left out if the configuration asks for it
                if (!(MainConfig.instance.hideStopsWithoutTimes() && stopOver.departureTime < 0 && stopOver.arrivalTime < 0)) {
                    val itemContext = journeyAdapter.context
                    val configs = MessageConfigs.getInstance(itemContext)
                    val locationMessages =
                        InfoMessageAdapter(itemContext, configs.getConfig("JourneyDetailsLocation"), stopOver, false)
                    val locationInfo =
                        LocationInfoAdapter(itemContext, configs.getConfig("JourneyDetailsLocationInfo"), stopOver)
                    val inBetween = !first && !last
                    items.add(
                        JourneyStopItem(
                            journeyAdapter.context, stopOver, journeyAdapter.lineProvider, !first, !last,
                            inBetween, false, locationMessages, null, locationInfo, null
                        )
                    )
                }
            }
            // The timer's updater gets the full sequence, including any stops left out of the
            // list.
            journeyAdapter.perlUpdater.setStopSequence(allStops)
        }

        this.recyclerView.setAdapter(adapter)
        if (this.adapter != null) {
            // Listeners are reassigned on every call. The stop click listener is copied now, so a
            // mapCallback set later reaches the adapter only on the next call.
            adapter!!.pushListener = ReloadClickListener()
            adapter!!.mapListener = ParentScrollClickListener()
            adapter!!.stopClickListener = this.stopClickListener
            adapter!!.detailsListener = JourneyStopDetailsListener(this)
        }

        // Tapping the push view opens the boarding screen, the same as the adapter's push button.
        pushView?.setOnClickListener(ReloadClickListener())
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshUi() {
        // The header is updated even when the fragment is not visible; the rest of the redraw
        // waits until it is visible.
        updateHeader()

        if (!isVisible()) {
            return
        }

        if (this.journey != null) {
            if (this.headerView != null) {
                this.headerView!!.setData(this.stops)
            }

            if (this.adapter != null) {
                this.adapter!!.note = StringUtils.getNoteText(this.requireContext())
            }
        }

        if (this.adapter != null) {
            // The header and note lists show only once stops are loaded and their message adapter
            // holds at least one message; a null adapter counts as zero messages.
            this.adapter!!.showHeaderList =
                journey != null && journey!!.hasStopSequenceLoaded() && (upperAdapter?.getMessageCount() ?: 0) > 0
            this.adapter!!.showNoteList =
                journey != null && journey!!.hasStopSequenceLoaded() && (lowerAdapter?.getMessageCount() ?: 0) > 0
        }

        if (AppConfig.instance
                .getBoolean("JOURNEY_DETAILS_SCROLL_TO_STOP", true)
        ) {
            this.scrollToStop()
        }

        // The !! relies on onCreateView having built the adapter.
        this.adapter!!.notifyDataSetChanged()
    }

    /*
     * reset the header
     *
     * - messageAdapter: warnings on the top
     * - refresh button
     * - adapter.quickActions: makes it possible to interact with the quick actions
     * - pushButton
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateHeader() {
        // With swipe refresh active, the loading state is handed to a runnable posted to the
        // refresh layout; otherwise it is written to the adapter directly.
        if (AppConfig.instance.isJourneyRefreshEnabled() && this.refreshAllowed) {
            this.refreshLayout?.post(DispatchingRunnable(1, this))
        } else if (this.adapter != null) {
            this.adapter!!.loading = this.loading
        }

        this.directionView?.setMessageAdapter(this.messageAdapter)
        if (this.adapter != null) {
            // The placeholder shows only when nothing is loading and there are no stops: loading
            // false with a null journey gives true, and loading true gives false.
            this.adapter!!.showPlaceholder = !(loading || stops != null)
            // Quick actions are created once on first use and reused afterwards.
            if (this.quickActions == null) {
                this.quickActions = JourneyQuickActions()
            }
            this.adapter!!.quickActions = this.quickActions
            this.adapter!!.mapButtonEnabled = hasStops()
        }
        pushView?.let { updatePushVisibility(it) }
        if (parentFragment is JourneyDetailsScreen) {
            (parentFragment as JourneyDetailsScreen).getHelper().screen.updateMenuVisibility()
        }
        adapter?.notifyDataSetChanged()
    }

    /*
     * Logic to scroll to stop
     */
    fun scrollToStop() {
        // The result is the stop's position among the adapter's items, matched by location, and
        // the first match wins. With no stop, or no match, the method returns without scrolling.
        var stopIndex = -1
        if (this.stop != null) {
            for (i in 0 until adapter!!.stops.size) {
                if (this.adapter!!.stops[i].stop.location == this.stop!!.location) {
                    stopIndex = i
                    break
                }
            }
        }

        if (stopIndex < 0) {
            return
        }

        // With items but no children laid out yet, scrolling would come too early. The method
        // retries after the next global layout, and the listener removes itself first, so each
        // layout pass triggers at most one retry.
        if (this.adapter!!.stops.size > 0 && this.recyclerView.getChildCount() == 0) {
            // too early, let's wait until operation got child views...
            this.rootView!!.getViewTreeObserver().addOnGlobalLayoutListener(object :
                OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rootView!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    scrollToStop()
                }
            })
            return
        }
        // The adapter's offset turns the stop index into a position in the list.
        this.recyclerView.scrollToPosition(
            stopIndex + adapter!!.getOffsetForType(6)
        )
    }

    /** Reloads the journey from the server (menu and swipe refresh). */
    fun refresh() {
        journeyViewModel?.refreshJourney()
    }

    /** The map shows the journey once its stops are known. */
    fun canShowMap(): Boolean = hasStops()

    /*
     * @Returns has journey stops
     */
    fun hasStops(): Boolean {
        // False while loading even if stops are present, so the map and push controls stay off
        // during a reload.
        return !loading && stops != null
    }

    /*
     * =======   ADAPTER LISTENER  ========
     */
    inner class ReloadClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passing -1 means no preview stop, so openConnectionAt shows the boarding screen
            // instead of subscribing directly.
            openConnectionAt(-1)
        }
    }

    inner class ParentScrollClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            if (parentFragment is JourneyDetailsScreen) {
                (parentFragment as JourneyDetailsScreen).getHelper().screen.showMap()
            }
        }
    }

    /*
     * enables/disables the quickactions buttons
     */
    inner class JourneyQuickActions : QuickactionView.ActionState() {
        val config: AppConfig = AppConfig.instance

        /**
         * The map action shows only when maps are used and the details map command is off. Both
         * keys default to true, so with neither key set the action is hidden.
         */
        override fun isMapVisible(): Boolean {
            return config.getBoolean("USE_MAPS", true) && !config.getBoolean(
                "JOURNEY_DETAILS_MAP_COMMAND",
                true
            )
        }

        /**
         * Uses the same rule as updatePushVisibility, so the quick action and the push view always
         * agree.
         */
        override fun isBoardSubscriptionActive(): Boolean {
            val showVis =
                config.isFeatureEnabled(4) && (config.hasPushFeature(2) || config.hasPushFeature(1))
            return showVis && hasStops() && journey?.isSubscribable() == true
        }
    }

    companion object {
        const val DEFAULT_INT: Int = 0
    }
}
