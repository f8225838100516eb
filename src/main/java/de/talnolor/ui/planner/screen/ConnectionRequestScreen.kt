/*
 * A fragment screen where the user enters a connection request. onCreate reads the argument flags
 * and builds the view model and the ConnectionActions controller. onCreateView needs both, so it
 * must run afterwards: it picks a root layout and inflates the form into it, then wires the
 * header, take-me-there list, history tabs, review view and drop-down handle. Last it sets up the
 * controller and DateTimeController and starts observing live data. The header's expanded state
 * lives in the companion's headerExpanded, so every instance shares it; a click or a vertical
 * fling on the drop-down handle toggles it. Tab tracking skips a tab already reported since the
 * screen last stopped.
 */
package de.talnolor.ui.planner.screen

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.history.History
import de.talnolor.reviews.view.SmartReviewView
import de.talnolor.tracking.Webbug
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.history.listener.HistoryItemListener
import de.talnolor.ui.planner.view.ConnectionRequestHeaderView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import de.talnolor.ui.view.ViewPagerUtils
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import talnolor.AppConfig
import talnolor.BaseScreenFragment
import androidx.core.content.ContextCompat
import talnolor.ConnectionActions
import talnolor.ConnectionLocationScreen
import talnolor.ConnectionRequestViewModel
import talnolor.DateTimeController
import talnolor.RequestFilter
import talnolor.ActionListener
import talnolor.GestureDetectorHelper
import talnolor.LifecycleHolder

import talnolor.PermissionResultListener
import talnolor.RequestParams
import talnolor.StackNavigable
import talnolor.TabObserver
import talnolor.ListObserver
import talnolor.TabChangeObserver
import talnolor.DragEventListener
import talnolor.TakeMeThereEditListener
import talnolor.StateChangedListener
import talnolor.HistoryViewModel
import talnolor.HistoryTabHelper
import talnolor.HistoryViewsBuilder
import talnolor.ObserverDispatcher
import talnolor.RequestLauncher
import talnolor.InitialState
import talnolor.RequestObserver

import talnolor.EventObserver
import talnolor.HistoryEventObserver
import talnolor.ScreenCallback
import talnolor.ScreenLifecycleObserver
import talnolor.ClearInputListener
import talnolor.MenuAction
import talnolor.RootViewRefresher
import talnolor.HistoryLiveObserver
import talnolor.ViewNavigations
import androidx.core.view.ViewCompat

/**
 * Implements PermissionResultListener so that permission results reach the controller's position
 * resolver (see onPermissionResult).
 */
class ConnectionRequestScreen : BaseScreenFragment(), PermissionResultListener, ConnectionLocationScreen {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, and
     * onCreateView, observeInitialState's callback and the DateTimeController filter all read it.
     */
    lateinit var viewModel: ConnectionRequestViewModel
    override lateinit var controller: ConnectionActions
    /**
     * Assigned only at the end of onCreateView, so it stays uninitialized until the view has been
     * created.
     */
    lateinit var dateTimeController: DateTimeController

    /**
     * Read from ARG_COMBINED_CONNECTION_DEPARTURE, a key that newInstance never puts, so it stays
     * false unless a caller adds it; in onCreateView it chooses between setupTabs and addViews for
     * the history tabs.
     */
    @JvmField
    var combinedConnectionDeparture = false
    /**
     * Set in onCreateView; setHeaderExpanded dereferences it with !!, so it must not be called
     * before the view exists, while observeInitialState checks it for null first.
     */
    @JvmField
    var rootView: ViewGroup? = null
    /**
     * When true, onCreateView turns off the expanding map, history tabs and product row and forces
     * the header open with its handle hidden, and onResume skips screen tracking.
     */
    @JvmField
    var usedAsHeader = false
    /**
     * Read once in onCreate; in onCreateView it picks the compact layout and theme, and it sets
     * the anchor the moved tab host is placed below.
     */
    @JvmField
    var compactStyle = false
    @JvmField
    var expandingMap = false
    /**
     * Holds whichever handle the header style enables, and setHeaderExpanded swaps its icon; it
     * stays null when headerStyle is 3 or the matching view is absent.
     */
    @JvmField
    var dropDownHandle: ImageView? = null
    @JvmField
    var dragAndDropLayout: DragAndDropLayout? = null
    /**
     * Stays null unless history tabs are shown and the layout contains the history stub, so every
     * later use is null-safe.
     */
    @JvmField
    var historyTabHelper: HistoryTabHelper? = null
    @JvmField
    var clearInputAction: MenuAction? = null
    @JvmField
    var myTrainAction: MenuAction? = null

    /**
     * Last tab reported to tracking, so the same tab is not reported twice in a row
     */
    @JvmField
    var trackedTab: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCallback(ScreenCallback(this))
        val arguments = requireArguments()
        combinedConnectionDeparture = arguments.getBoolean(ARG_COMBINED_CONNECTION_DEPARTURE, false)
        usedAsHeader = arguments.getBoolean(ARG_USED_AS_HEADER_IN_RESULT, false)
        // valueOf throws IllegalArgumentException if the stored string is not a constant name; an
        // absent key falls back to "MANUAL_ONLY".
        val searchTrigger = MainConfig.SearchTrigger.valueOf(arguments.getString(ARG_SEARCH_TRIGGER, "MANUAL_ONLY"))
        viewModel = ConnectionRequestViewModel(requireContext())
        // Must follow viewModel creation, because the controller gets the view model here.
        controller = ConnectionActions(viewModel, this, searchTrigger, requireActivity(), ViewNavigations.of(this))

        setTitle(R.string.haf_nav_title_planner)
        compactStyle = AppConfig.instance.getBoolean("REQUEST_COMPACT_STYLE", false)
        isAutoSyncMyTrainEnabled = true

        menuEnabled = true
        // The clear-input action is added unless the config turns it off (default true), and it is
        // not shown as an action when room allows.
        if (AppConfig.instance.getBoolean("CONN_REQUEST_RESET_INPUT", true)) {
            clearInputAction = addSimpleMenuAction(R.string.haf_action_clear_input, 20, ClearInputListener(this)).setShowAsActionIfRoom(false)
        }

        if (AppConfig.instance.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE_ACTION_MENU", false)) {
            // "my train as departure" waits for the my-train position (MyTrainListener, events/my-train area)
            // myTrainAction = addSimpleMenuAction(R.string.haf_action_my_train_as_departure, 0, MyTrainListener(this)).setShowAsActionIfRoom(false)
        }
    }

    override fun createRequestLauncher(): RequestLauncher {
        return RequestLauncher(1)
    }

    override fun observeInitialState(initialState: InitialState) {
        // The observer removes itself on its first onCreate, so the initial state is applied
        // exactly once, even if the lifecycle later moves through create again.
        lifecycle.addObserver(object : ScreenLifecycleObserver {
            override fun onCreate(owner: LifecycleHolder) {
                lifecycle.removeObserver(this)

                val viaFlagPosition = initialState.getViaFlagPosition()

                val actions = controller
                // Both null and -1 mean no via flag; any other position is stored on the
                // controller's flag state before updateVias rebuilds the via inputs.
                if (viaFlagPosition != null && viaFlagPosition != -1) {
                    actions.flagState.viaFlagPosition = viaFlagPosition
                    actions.updateVias()
                }

                // The refresher is posted to the UI thread only when a root view already exists;
                // otherwise onCreateView builds the view fresh.
                if (rootView != null) {
                    AppUtils.runOnUiThread(RootViewRefresher(3, this@ConnectionRequestScreen))
                }

                // A search starts automatically only when the initial state carries search
                // parameters, and it uses the extra params from that state.
                if (initialState.hasSearchParameters()) {
                    val extraRequestParams = initialState.getExtraRequestParams()
                    controller.startSearch(extraRequestParams)
                }
            }
        })

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The expanding map is never used when the screen is a result header, whatever the config
        // says.
        expandingMap = !usedAsHeader && AppConfig.instance.getBoolean("REQUEST_EXPANDING_MAP", false)
        val rootViewLayout = if (expandingMap) {
            R.layout.haf_request_screen_root_expanding_map
        } else {
            val resources: Resources = resources
            val displayMetrics = resources.displayMetrics
            // Example: with a threshold of 600 px and a 540 px tall display, the scrolling root
            // layout is chosen; at 600 px or more the non-scrolling one is used.
            if (displayMetrics.heightPixels < resources.getDimensionPixelSize(R.dimen.haf_connection_request_scrolling_height_threshold)) {
                R.layout.haf_root_layout_scrolling
            } else {
                R.layout.haf_root_layout_non_scrolling
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(rootViewLayout, container, false) as ViewGroup
        val requestScreenContainer = rootView!!.findViewById<ViewGroup>(R.id.request_screen_container)

        if (compactStyle) {
            // The compact style is applied to the theme before inflating, so the compact layout
            // resolves its attributes against it; true forces it to override values already set.
            requireContext().theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
            inflater.inflate(R.layout.haf_screen_connection_request_compact, requestScreenContainer, true)
        } else {
            inflater.inflate(R.layout.haf_screen_connection_request, requestScreenContainer, true)
        }

        dragAndDropLayout = rootView!!.findViewById(R.id.drag_and_drop_container)

        // requireViewById throws if the header is missing, so the header is mandatory, while the
        // other views here are looked up optionally.
        val header = rootView!!.requireViewById<ConnectionRequestHeaderView>(R.id.connection_request_header)
        header.setViewModel(viewModel, this)
        header.setActions(controller)

        // Products are shown only on the standalone screen; in header mode they are hidden.
        viewModel.productsVisible.value = !usedAsHeader
        viewModel.excludeVias = true

        dragAndDropLayout?.setDragAndDropEventListener(DragEventListener(this))

        // && binds tighter than ||, so take-me-there needs the global switch plus either
        // standalone mode with style 2, or header mode with the unified-planner flag; for example,
        // standalone with style 1 gives false.
        val showTakeMeThere = AppConfig.instance.shouldUseTakeMeThere() && (!usedAsHeader && AppConfig.instance.takeMeThereStyle() == 2 || usedAsHeader && AppConfig.instance.getBoolean("TAKEMETHERE_BAR_IN_UNIFIED_PLANNER", false))
        val takemetherelist = rootView!!.findViewById<TakeMeThereView>(R.id.list_take_me_there)
        val takemetherecontainer = rootView!!.findViewById<View>(R.id.tmt_container)

        // The container's visibility is set only when the list view exists in the chosen layout.
        if (takemetherelist != null) {
            ViewUtils.setVisible(takemetherelist, showTakeMeThere)
            ViewUtils.setVisible(takemetherecontainer, showTakeMeThere)
            if (showTakeMeThere) {
                takemetherelist.setListener(HistoryItemListener(requireContext(), ViewNavigations.of(this), this, 1), TakeMeThereEditListener(requireContext()), "tripplanner")
            }
        }

        val showHistoryTabs = !requireArguments().getBoolean(ARG_HISTORY_TABS_DISABLED, false) && !usedAsHeader
        if (showHistoryTabs) {
            val historyTabsView = rootView!!.findViewById<ViewStub>(R.id.viewstub_history)
            if (historyTabsView != null) {
                val tabsHeader: View = historyTabsView.inflate()
                tabsHeader.requireViewById<View>(R.id.tabhost_history).setTag(R.id.tag_expanding_map_trans_part, true)

                historyTabHelper = HistoryViewsBuilder(this)

                // The view model is scoped to the fragment, so it outlives view recreation, while
                // each observer is bound to viewLifecycleOwner and removed when the view is
                // destroyed.
                val combinedHistoryModel = ViewModelProvider(this).get(HistoryViewModel::class.java)
                combinedHistoryModel.error.observeEvent(viewLifecycleOwner, EventObserver(this))
                val historyItemListener = HistoryItemListener(requireContext(), ViewNavigations.of(this), viewLifecycleOwner, 1)
                combinedHistoryModel.stationDeleteEvent.observeEvent(viewLifecycleOwner, HistoryEventObserver(this, historyItemListener))

                if (combinedConnectionDeparture) {
                    // The !! cannot fail here because historyTabHelper was assigned just above.
                    with(historyTabHelper!!) {
                        connectionActions = controller
                        lifecycleOwner = viewLifecycleOwner
                        val tabs = mutableListOf<Any>()
                        ViewPagerUtils.fillTabs(tabs, true)
                        setupTabs(R.id.tabhost_history, rootView!!, tabs)
                    }
                } else {
                    combinedHistoryModel.selectedJourneys.observeEvent(viewLifecycleOwner, ObserverDispatcher(3, this))
                    combinedHistoryModel.locations.observeEvent(viewLifecycleOwner, TabObserver(2, this))
                    combinedHistoryModel.lastSearchRequests.observeEvent(viewLifecycleOwner, ListObserver(this, 1))
                    (historyTabHelper as HistoryViewsBuilder).addViews(viewLifecycleOwner, rootView!!, R.id.tabhost_history, requireActivity(), controller, controller.historyList)
                }
                historyTabHelper?.observeCurrentTab(viewLifecycleOwner, TabChangeObserver(this))
            }
        }

        rootView?.findViewById<SmartReviewView>(R.id.view_smartreview)?.apply {
            val useDialog = AppConfig.instance.getBoolean("SMARTREVIEW_AS_DIALOG", false)
            // Shown inline only when reviews are not configured as a dialog, the helper says to
            // ask again and the state check passes; the display event is tracked only when it is
            // shown.
            visibility = if (!useDialog && reviewHelper.shouldAskAgain() && state != 8) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (visibility == View.VISIBLE) {
                Webbug.trackEvent("smartratings-displayed")
            }
            setStateChangedListener(StateChangedListener(this))
        }

        // With header style 3 no handle is wired and setHeaderExpanded is not called here, so the
        // drop-down header keeps its layout default.
        if (AppConfig.instance.headerStyle != 3) {
            val dropDownHandle = rootView!!.findViewById<ImageView>(R.id.connection_request_drop_down_handle)
            val dropDownHandleDivider = rootView!!.findViewById<View>(R.id.connection_request_drop_down_handle_divider)
            val dropDownHandleQuick = rootView!!.findViewById<ImageView>(R.id.connection_quickinputpanel_drop_down_handle)
            val dropDownHandleQuickDivider = rootView!!.findViewById<View>(R.id.connection_quickinputpanel_drop_down_handle_divider)

            // Style 2 uses the main handle and hides the quick-input one; style 1 does the reverse
            // and also moves the tab host into the header.
            if (AppConfig.instance.headerStyle == 2) {
                dropDownHandle?.let {
                    ViewUtils.setVisible(it, true)
                    ViewUtils.setVisible(dropDownHandleDivider, true)
                    this.dropDownHandle = it
                    it.setOnClickListener(ToggleClickListener())
                    it.setOnTouchListener(DropDownTouchListener(it))
                }

                ViewUtils.setVisible(dropDownHandleQuick, false)
                ViewUtils.setVisible(dropDownHandleQuickDivider, false)

            } else if (AppConfig.instance.headerStyle == 1) {

                ViewUtils.setVisible(dropDownHandle, false)
                ViewUtils.setVisible(dropDownHandleDivider, false)

                dropDownHandleQuick?.let {
                    ViewUtils.setVisible(it, true)
                    ViewUtils.setVisible(dropDownHandleQuickDivider, true)
                    this.dropDownHandle = it
                    it.setOnClickListener(ToggleClickListener())
                    it.setOnTouchListener(DropDownTouchListener(it))
                }

                val remoteScreenTabHost = rootView!!.findViewById<ViewGroup>(android.R.id.tabs)
                if (remoteScreenTabHost != null) {
                    // The tab host is detached from its current parent first, because a view that
                    // still has a parent cannot be added to another.
                    val remoteScreenTabHostContainer = remoteScreenTabHost.parent as ViewGroup?
                    remoteScreenTabHostContainer?.removeView(remoteScreenTabHost)

                    val btnParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    // In compact style the tabs sit below the options description, otherwise below
                    // the search button.
                    btnParams.addRule(RelativeLayout.BELOW, if (compactStyle) R.id.options_description else R.id.button_search)

                    val header = rootView!!.findViewById<RelativeLayout>(R.id.drop_down_header)
                    if (header != null) {
                        header.addView(remoteScreenTabHost, btnParams)
                        ViewCompat.setElevation(remoteScreenTabHost, 0f)
                    }
                }
            }

            // Applies the shared headerExpanded without animation, so a new screen opens the way
            // the last toggle left the header.
            setHeaderExpanded(headerExpanded, false)

            if (usedAsHeader) {
                // Header mode forces the header open without writing headerExpanded, so the shared
                // state is unchanged, and it hides the handle so it cannot be collapsed.
                setHeaderExpanded(true, false)
                this.dropDownHandle?.let {
                    ViewUtils.setVisible(it, false)
                }
            }
        }

        // Runs after all views and listeners are wired, and before the DateTimeController is
        // built.
        controller.setupView()
        dateTimeController = DateTimeController(DateTimeController.Builder(requireContext()).apply {
            requester = this@ConnectionRequestScreen
            proxy = viewModel
            // The filter lambda returns the view model when it is called, not when it is built.
            filter = RequestFilter { viewModel }
            // A sort-order change is reported as a request change through the controller's
            // callbacks.
            sortOrder = ActionListener { controller.callbacks().onRequestChanged() }
        })

        // the expanding map input follows fromEnabled once the map input layout exists (ViewModelObserver kind 1, map area)
        // viewModel.fromEnabled.observe(viewLifecycleOwner, ViewModelObserver(this))
        RequestParams.instance.liveParams.observe(viewLifecycleOwner, RequestObserver(2, this))
        History.getLocationHistory().liveItems.observe(viewLifecycleOwner, HistoryLiveObserver(this, 2))
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is cleared so the drag-and-drop layout stops holding this screen once the
        // view is gone.
        dragAndDropLayout?.setDragAndDropEventListener(null)
    }

    override fun onResume() {
        super.onResume()
        // Screen tracking runs only for the standalone planner; in header mode only the tab
        // tracking below runs.
        if (!usedAsHeader) {
            Webbug.trackScreen(requireActivity(), "tripplanner-main")
        }
        controller.resumeListener.onResume()
        historyTabHelper?.getCurrentTabTrackingName()?.let {
            trackTab(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // Clearing it lets the next onResume report the current tab again, even when it is the
        // same tab.
        trackedTab = null
    }

    /**
     * Only applies a state: callers store headerExpanded themselves; the handle shows the collapse
     * icon while expanded and the expand icon while collapsed, tinted with the primary color.
     */
    fun setHeaderExpanded(headerExpanded: Boolean, animate: Boolean) {
        rootView!!.findViewById<View>(R.id.drop_down_header)?.let {
            if (headerExpanded) {
                ViewUtils.expand(it, animate)
            } else {
                ViewUtils.collapse(it, animate)
            }
        }

        dropDownHandle?.let {
            it.setImageResource(if (headerExpanded) R.drawable.haf_ic_collapse_inv else R.drawable.haf_ic_expand_inv)
            it.setColorFilter(ContextCompat.getColor(requireContext(), R.color.haf_primary), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Example: reporting "A", "A", then "B" sends two events, because the second "A" matches
     * trackedTab.
     */
    fun trackTab(tab: String) {
        if (tab == trackedTab) return
        trackedTab = tab
        Webbug.trackEvent("tripplanner-tab-displayed", Webbug.KeyValue("type", TrackingUtils.getTrackingParamForTab(tab)))
    }

    override fun getSearchAction(): StackNavigable {
        return ConnectionSearch
    }

    override fun onPermissionResult(result: Map<String, Boolean>) {
        val sct = controller.currentPositionTracker
        // Safe calls mean the result is dropped when there is no position tracker or resolver.
        sct?.positionResolver?.onPermissionStateChange(result)
    }

    inner class ToggleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // Writes the companion flag, so the new state also holds for screens created later.
            headerExpanded = !headerExpanded
            setHeaderExpanded(headerExpanded, true)
        }
    }

    class DropDownTouchListener(view: ImageView) : View.OnTouchListener {

        @JvmField
        val view: View = view

        /**
         * The detector is created once per listener with the handle's context, and every touch on
         * the handle goes through it.
         */
        @JvmField
        val gestureDetector = GestureDetectorHelper(view.context, FlingListener())

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return gestureDetector.onTouchEvent(event)
        }

        inner class FlingListener : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                val flingSize = 50

                // Only vertical distance counts: e1.y 300 and e2.y 220 give 80 > 50, so the handle
                // is clicked and its ToggleClickListener runs; horizontal movement and a null
                // start event do nothing.
                if (e1 != null && (e1.y - e2.y > flingSize || e2.y - e1.y > flingSize)) {
                    view.performClick()
                }

                // Returns true whether or not the fling was long enough to click.
                return true
            }
        }
    }

    companion object {
        private const val ARG_SEARCH_TRIGGER = "ConnectionRequestScreen.ARG_SEARCH_TRIGGER"
        private const val ARG_HISTORY_TABS_DISABLED = "ConnectionRequestScreen.ARG_HISTORY_TABS_DISABLED"
        private const val ARG_COMBINED_CONNECTION_DEPARTURE = "ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE"
        const val ARG_USED_AS_HEADER_IN_RESULT = "ConnectionRequestScreen.ARG_USED_AS_HEADER_IN_RESULT"

        /**
         * Static and starting as true, so every instance in the process reads and writes the same
         * header state.
         */
        @JvmField
        var headerExpanded = true

        @JvmStatic
        fun newInstance(trigger: MainConfig.SearchTrigger, hideHistory: Boolean, usedInResult: Boolean): ConnectionRequestScreen {
            return ConnectionRequestScreen().apply {
                arguments = Bundle().apply {
                    putString(ARG_SEARCH_TRIGGER, trigger.name)
                    putBoolean(ARG_HISTORY_TABS_DISABLED, hideHistory)
                    putBoolean(ARG_USED_AS_HEADER_IN_RESULT, usedInResult)
                }
            }
        }
    }

    /** Opens the request screen filled in with [request] (a journey's stop as departure, ...). */
    class RequestBuilder {
        var request: talnolor.ConnectionRequest? = null
        /**
         * Kept in the builder but not read by show.
         */
        private var requestCode = 0

        fun setRequestCode(requestCode: Int): RequestBuilder {
            this.requestCode = requestCode
            return this
        }

        fun show(navigator: talnolor.ActivityHost) {
            val screen = newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
            // newInstance always sets arguments, so requireArguments does not throw here; the
            // initial-state arguments are merged into the same bundle after the flags.
            request?.let { screen.requireArguments().putAll(talnolor.InitialState.createArguments(it, false)) }
            navigator.showFragment(screen, 7)
        }
    }
}
