/*
 * Runs the station-board request screen. It picks a root layout from config and screen height,
 * inflates the request form into it, wires click listeners, binds the views to
 * StationTableRequestViewModel and sets up history tabs and, when enabled, an expanding map.
 * Picked locations arrive as fragment results under three request keys and go through
 * onLocationResult to LocationHandler. A search runs StationTableRequestTask on a new thread, and
 * RequestResultCallback opens the result screen, stores the parameters, adds them to history and
 * saves a shortcut. onAttach must create viewModel and onCreate must create locationHandler before
 * onCreateView binds and hands them on.
 */
package talnolor

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.DepartureFilter
import de.talnolor.map.viewmodel.observeMapUpdates
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.ui.view.OnlineOfflineSearchButton
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GraphicUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.getLocation
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import java.lang.ref.WeakReference

open class StationTableRequestFragment : BaseScreenFragment() {

    /**
     * Built once, on the first view inflation; its departure and arrival flags come from the
     * STATION_TABLE_TABS config string.
     */
    var searchRequest: StationSearchRequest? = null
    /**
     * Shared request-parameter source: LocationHandler and the request task read it through get(),
     * the date/time dialog writes to it, and a successful request stores its parameters back into
     * it.
     */
    val initialState = DepartureRequestProvider
    val defaultNearbyLocation = StationTableRequestParamsAdapter.Scope.CurrentGlobalRequest
    lateinit var viewModel: StationTableRequestViewModel
    /**
     * Read once at construction; it selects the compact theme overlay and the compact variants of
     * the request and option-button layouts.
     */
    val compactStyle = AppConfig.instance
        .getBoolean("REQUEST_COMPACT_STYLE", true)

    /**
     * Kept across view recreations: onCreateView builds the hierarchy only while this is null and
     * otherwise detaches and returns the same view.
     */
    @JvmField var rootView: ViewGroup? = null
    lateinit var inputStationView: TextView
    /**
     * Optional views stay null when the inflated layout lacks them, so every use goes through a
     * null check.
     */
    var nearbyButton: ImageButton? = null
    @JvmField var currentPositionButton: ImageButton? = null
    var nowButton: TextView? = null
    var dateTimeButton: TextView? = null
    var optionsTextButton: TextView? = null
    var optionsButton: Button? = null
    var optionsComplexButton: ComplexButton? = null
    lateinit var searchButton: OnlineOfflineSearchButton
    var optionDescriptionView: OptionDescriptionView? = null

    var tabHelper: HistoryTabHelper? = null
    var mapHelper: MapHelper? = null
    @JvmField var locationHandler: LocationHandler? = null
    lateinit var locationPermissionChecker: LocationPermissionChecker

    /**
     * Selects the expanding-map root layout and decides whether the map picker is created in
     * onCreateView.
     */
    val expandingMapEnabled =
        AppConfig.instance.getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false)

    /**
     * Starts disabled, so it does not take back presses until something enables it; when it runs
     * it collapses the map through the map view model.
     */
    val backPressCallback = object : BackPressCallback(false) {
        override fun handleOnBackPressed() {
            mapHelper?.viewModel?.setExpanded(false)
        }
    }

    var currentPositionResolver: CurrentPositionResolver? = null
    /**
     * Last tab reported by trackTabDisplayed; onStop clears it so the same tab is reported again
     * after the screen returns.
     */
    var lastTab: String? = null

    /**
     * Holds the handler and button only weakly, so a pending location lookup does not keep them
     * alive after the screen is gone.
     */
    open class WeakLocationCallback constructor(locationHandler: LocationHandler, button: ImageButton) :
        LocationResultListener {
        val locationHandlerRef: WeakReference<LocationHandler> = WeakReference(locationHandler)
        val buttonRef: WeakReference<View> = WeakReference(button)
        override fun onResult(location: Location?, resultId: Int) {
            val handler = locationHandlerRef.get()
            handler?.handleLocation(location, resultId)
            // The button is re-enabled on the UI thread even when the handler has already been
            // collected and the location was dropped.
            AppUtils.runOnUiThread(Runnable { buttonRef.get()?.isEnabled = true })
        }

    }

    /**
     * Forwards nearby-station results with result id 500, relabelled with the localized
     * nearby-stations name when possible.
     */
    class NearbyStationsCallback(locationHandler: LocationHandler, button: ImageButton, context: Context) : WeakLocationCallback(locationHandler, button) {
        val contextRef = WeakReference(context)
        override fun onResult(location: Location?, resultId: Int) {
            val context = contextRef.get()
            // The copy needs the context for the label string, so a collected context or a null
            // location skips relabelling.
            if (location != null && context != null) {
                // passes on a copy of the location that is labelled as nearby stations
                super.onResult(
                    Location(
                        context.getString(R.string.haf_nearby_stations),
                        location.type,
                        location.geoPoint,
                        location.altitude,
                        location.stationNumber,
                        location.provider,
                        location.distance,
                        location.remoteId,
                        location.isToRefine,
                        location.icon,
                        location.iconResource,
                        location.productMask,
                        location.wasCurrentPosition,
                        location.accuracyInMeters,
                        location.infotexts,
                        location.interAppUrl,
                        location.websiteURL,
                        location.dataGrids,
                        location.sections,
                        location.mainMast,
                        location.isMapSelectable,
                        location.tariff,
                        location.extCont,
                        location.description,
                        location.contentStyle,
                        location.mapDisplayMode,
                        location.mapMarkerContentStyleTemplateId,
                        location.isFavorable,
                        location.isUpToDate,
                        location.products,
                        location.childLocations,
                        location.floorInfo,
                        null
                    ),
                    500
                )
            } else {
                // Passes the location unchanged, possibly null, still with result id 500.
                super.onResult(location, 500)
            }
        }

    }

    /**
     * Reports each tab change once; calling again with the tab that is already current sends no
     * event.
     */
    fun trackTabDisplayed(tab: String) {
        if (tab == lastTab) {
            return
        }
        lastTab = tab
        Webbug.trackEvent(
            "stationboard-tab-displayed",
            Webbug.KeyValue("type", TrackingUtils.getTrackingParamForTab(tab))
        )
    }

    /**
     * Evaluated on every access, so it returns whatever launcher the base class holds at that
     * moment.
     */
    val permissionsRequest get() = createPermissionsRequest()

    fun createPermissionsRequest( ): ActivityResultLauncher<Array<String>>?
    {
        return permissionResultLauncher
    }

    /**
     * Passes the grant map on only while a position resolver exists; otherwise the result is
     * ignored.
     */
    override fun onPermissionResult( grantResults: Map<String, Boolean>) {
        currentPositionResolver?.onPermissionStateChange(grantResults)
    }

    /**
     * The view model is created here, before onCreateView binds views to it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val initialData = initialState.departureParams
        val dataSource = StationTableDataSource(getContext())
        viewModel = StationTableRequestViewModel(initialData, dataSource)

        // All three request keys route to onLocationResult, which uses the key to choose the
        // default result id and which field gets focus back.
        FragmentResultManager.instance.run {
            setFragmentResultListener("stationBoardLocation", this@StationTableRequestFragment, this@StationTableRequestFragment::onLocationResult)
            setFragmentResultListener("stationBoardDirection", this@StationTableRequestFragment, this@StationTableRequestFragment::onLocationResult)
            setFragmentResultListener("StationTableLocationProxyNearbyLocation", this@StationTableRequestFragment, this@StationTableRequestFragment::onLocationResult)
        }

        locationPermissionChecker = LocationPermissionChecker(requireContext())

        optionsMenuEnabled = true

        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)

        // The clear-input action sits at order 5 and stays in the overflow menu; it does nothing
        // while locationHandler is null.
        if (AppConfig.instance.getBoolean("STATIONTABLE_REQUEST_RESET_INPUT", true)) {
            addSimpleMenuAction(R.string.haf_action_clear_input, 5) {
                locationHandler?.clearInput()
            }.setShowAsActionIfRoom(false)
        }

        setTitle(R.string.haf_nav_title_timetable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gets initialState::get rather than a snapshot, so the handler always reads the current
        // parameters.
        locationHandler = LocationHandler(this, FragmentNavigator.forFragment(this), initialState::get, StationTableLocationCallback(this))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole inflation and listener wiring runs only on the first call; later calls reuse
        // the stored hierarchy.
        if (rootView == null) {
            val rootLayout = if (expandingMapEnabled) {
                R.layout.haf_screen_stationtable_request_root_expanding_map
            } else {
                val resources: Resources = requireContext().resources
                // A display shorter in pixels than the threshold dimension gets the scrolling
                // root, so on a short screen the form can scroll instead of being cut off.
                if (resources.displayMetrics.heightPixels < resources.getDimensionPixelSize(R.dimen.haf_station_table_request_scrolling_height_threshold)) {
                    R.layout.haf_root_layout_scrolling
                } else {
                    R.layout.haf_root_layout_non_scrolling
                }
            }
            rootView = inflater.inflate(
                    rootLayout,
                    container,
                    false
            ) as ViewGroup
            val screenContainer = rootView!!.findViewById<ViewGroup>(R.id.request_screen_container)

            if (compactStyle) {
                // The compact style is applied to the theme with force set to true before
                // inflating, so the compact layout resolves its attributes against it.
                requireContext().theme.applyStyle(R.style.HaConTheme_CompactStyle, true)
                inflater.inflate(R.layout.haf_screen_stationtable_request_compact, screenContainer, true)
            } else {
                inflater.inflate(R.layout.haf_screen_stationtable_request, screenContainer, true)
            }

            inputStationView = rootView!!.requireViewById<TextView>(R.id.input_station)
            nearbyButton = rootView!!.findViewById(R.id.button_nearby_locations)
            GraphicUtils.invalidateVectorCache(nearbyButton)
            currentPositionButton = rootView!!.findViewById(R.id.button_current_position)
            GraphicUtils.invalidateVectorCache(currentPositionButton)
            // Exactly one of the two location buttons is made visible: current position in
            // multi-departure mode, nearby stations otherwise.
            if (AppConfig.instance.isMultiDeparture) {
                currentPositionButton?.visibility = View.VISIBLE
            } else {
                nearbyButton?.visibility = View.VISIBLE
            }
            nowButton = rootView!!.findViewById(R.id.button_now)
            dateTimeButton = rootView!!.findViewById(R.id.button_datetime)

            optionsComplexButton = rootView!!.findViewById(R.id.button_options_complex)
            val optionsComplexDivider = rootView!!.findViewById<View>(R.id.divider_options_complex)

            // Option-button precedence is: direction-only toggle, then icon, then toggle, then
            // text button. Because the icon flag defaults to true, the plain toggle branch is
            // reached only when that flag is explicitly false.
            val optionButtonStub = rootView!!.findViewById<ViewStub>(R.id.button_options)
            if (optionButtonStub != null) {
                if (AppConfig.instance.getBoolean("ANAB_OPT_DIRECTION_ONLY", false)) {
                    optionButtonStub.layoutResource = R.layout.haf_view_togglebutton_options
                    val optionsButton = optionButtonStub.inflate().findViewById<Button>(R.id.button_options)
                    // In the toggle variants one view is stored as both optionsButton and
                    // optionsTextButton, so both sets of visibility rules apply to it.
                    this.optionsButton = optionsButton
                    this.optionsTextButton = optionsButton
                    optionsButton?.setText(R.string.haf_title_stationlist_direction)
                } else if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_ICON", true)) {
                    optionButtonStub.layoutResource = R.layout.haf_view_imagebutton_options
                    optionsButton = optionButtonStub.inflate() as Button
                } else if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_TOGGLE", true)) {
                    optionButtonStub.layoutResource = R.layout.haf_view_togglebutton_options
                    val optionsButton = optionButtonStub.inflate().findViewById<Button>(R.id.button_options)
                    this.optionsButton = optionsButton
                    this.optionsTextButton = optionsButton
                } else {
                    optionButtonStub.layoutResource = if (compactStyle) R.layout.haf_view_button_options_compact else R.layout.haf_view_button_options
                    optionsTextButton = optionButtonStub.inflate() as TextView
                }
            }
            searchButton = rootView!!.requireViewById<OnlineOfflineSearchButton>(R.id.button_search)

            optionDescriptionView = rootView!!.findViewById(R.id.options_description)
            // The description stays visible only when it is explicitly enabled and the options are
            // not disabled.
            if (optionDescriptionView != null && (!AppConfig.instance.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false) || AppConfig.instance.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false))) {
                optionDescriptionView!!.visibility = View.GONE
            }

            // The description's reset button is kept only in direction-only mode.
            if (!AppConfig.instance.getBoolean("ANAB_OPT_DIRECTION_ONLY", false)) {
                optionDescriptionView?.setResetButtonVisibility(View.GONE)
            }

            // Complex mode shows the complex button and its divider and hides every other option
            // control, including the description.
            if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && !AppConfig.instance.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false)) {
                optionsComplexDivider?.visibility = View.VISIBLE
                optionsComplexButton?.visibility = View.VISIBLE
                optionsTextButton?.visibility = View.GONE
                optionsButton?.visibility = View.GONE
                optionDescriptionView?.visibility = View.GONE
            } else if (optionsTextButton != null) {
                if (!AppConfig.instance.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false)) {
                    optionsTextButton!!.visibility = View.VISIBLE
                } else {
                    optionsTextButton!!.visibility = View.GONE
                }
            } else if (optionsButton != null && AppConfig.instance.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false)) {
                optionsButton!!.visibility = View.GONE
            }

            // The spacer is visible exactly when the options are disabled, presumably taking the
            // freed space.
            ViewUtils.setVisible(rootView!!.findViewById(R.id.spacer),
                    AppConfig.instance.getBoolean("DISABLE_STATIONTABLE_REQUEST_OPTIONS", false))

            searchButton.setOnSearchListener(SearchListener(this@StationTableRequestFragment))

            inputStationView?.setOnClickListener(InputStationClickListener(this@StationTableRequestFragment))
            nearbyButton?.setOnClickListener(NearbyClickListener(this@StationTableRequestFragment))
            currentPositionButton?.setOnClickListener(CurrentLocationClickListener(this@StationTableRequestFragment))
            nowButton?.setOnClickListener(StationTableNowClickListener(this@StationTableRequestFragment))
            // The dialog starts from the stored request time, or from a new DepartureFilter when
            // none is stored, and writes both the departure flag and the chosen time back to
            // initialState.
            dateTimeButton?.setOnClickListener {
                SettingsDialog(requireContext(), { time, departure ->
                    initialState.setDeparture(departure)
                    initialState.setRequestTime(time)
                }, initialState.getRequestTime() ?: DepartureFilter(), initialState).apply { setup() }.show()
            }

            val openOptionsListener = StationTableOptionsClickListener(this@StationTableRequestFragment)
            optionsButton?.setOnClickListener(openOptionsListener)
            optionsTextButton?.setOnClickListener(openOptionsListener)
            optionsComplexButton?.setOnClickListener(openOptionsListener)

            optionDescriptionView?.run {
                setOnClickListener(openOptionsListener)
                setResetClickListener(OptionsResetClickListener(this@StationTableRequestFragment))
                onSwipeListener = OptionsSwipeListener(this@StationTableRequestFragment)
            }

            val builder = StationSearchRequest.Builder(requireContext())
            builder.fragment = this
            builder.requestProvider = initialState
            builder.resultProvider = initialState
            builder.compactStyle = compactStyle
            searchRequest = StationSearchRequest(builder)

            // These are substring checks on one config string; for example "DEPARTURE,ARRIVAL"
            // enables both tabs, and a missing string enables neither.
            val enableDepartures = AppConfig.instance.getString("STATION_TABLE_TABS")?.contains("DEPARTURE") == true
            val enableArrivals = AppConfig.instance.getString("STATION_TABLE_TABS")?.contains("ARRIVAL") == true

            // With neither tab enabled, require throws IllegalArgumentException and view creation
            // fails.
            require(enableDepartures || enableArrivals) { "At least departure or arrival must be enabled" }

            searchRequest!!.departureEnabled = enableDepartures
            searchRequest!!.arrivalEnabled = enableArrivals
        } else {
            // A reused view may still be attached to its previous container, and a view can have
            // only one parent, so it is removed before being returned again.
            if (rootView!!.parent != null) {
                (rootView!!.parent as ViewGroup).removeView(rootView)
            }
        }

        val rootView = rootView!!
        // The events view model is scoped to the fragment, while its observers use
        // viewLifecycleOwner and are added again for each new view lifecycle.
        val events = ViewModelProvider(this).get(StationTableEvents::class.java)
        events.locationEvent.observeEvent(viewLifecycleOwner, OnLocationEvent(this))
        events.resultEvent.observeEvent(viewLifecycleOwner, OnResultEvent(this))

        val historyStub = rootView.findViewById<ViewStub>(R.id.viewstub_history)
        // After the first inflation the stub is replaced in the hierarchy, so on reuse the lookup
        // returns null and the safe calls skip inflation.
        historyStub?.inflate()?.findViewById<View>(R.id.tabhost_history)?.setTag(R.id.tag_expanding_map_trans_part, true)
        tabHelper = HistoryTabHelper(this, HistoryTabsCallback(events))
        // Tab keys passed in the arguments take priority over the STATIONTABLE_HISTORY_TABS config
        // value.
        val tabKeys = arguments?.getStringArray("ARG_TABS_KEYS")
                ?: AppConfig.instance.getStringArray("STATIONTABLE_HISTORY_TABS", "")

        tabHelper!!.setup(this, rootView, R.id.tabhost_history, requireActivity(), locationHandler, tabKeys)
        tabHelper!!.observe(viewLifecycleOwner, HistoryTabObserver(this))
        // The map is set up only when it is enabled and the chosen layout actually contains a map
        // container.
        if (expandingMapEnabled && rootView?.findViewById<View>(R.id.container_map) != null) {
            val mapPickerFactory = MapPickerFactory(this, rootView.findViewById<View>(R.id.request_screen_container), requireActivity())
            // The picker and its view model are created once and kept; only the observers and the
            // fragment transaction repeat when the view is rebuilt.
            if (mapHelper == null) {
                mapPickerFactory.run {
                    mapHelper = createPicker("picker_station_board")
                    setupStyle(mapHelper!!.viewModel)
                    setupCamera(mapHelper!!.viewModel)
                    setupMarkers(mapHelper!!.viewModel)
                }
            }

            mapHelper!!.viewModel.mapUpdates.observeMapUpdates(expandingMapEnabled)
            mapHelper!!.viewModel.mapVisibilityEvents.observe(viewLifecycleOwner, MapVisibilityObserver(this))

            // The map fragment is put back into the container on each view creation and is kept
            // off the back stack.
            val transaction = childFragmentManager.beginTransaction()
            transaction.disallowAddToBackStack()
            transaction.replace(R.id.container_map, mapHelper!!.fragment)
            transaction.commit()
        }


        inputStationView.setHint(if (AppConfig.instance.isMultiDeparture) R.string.haf_hint_station_multi_departure else R.string.haf_hint_station)
        inputStationView.isSelected = true
        // Bindings run on every onCreateView call, so a reused view is bound again to the new view
        // lifecycle.
        bindText(inputStationView, viewModel.inputText)
        BindingUtils.bindFocussed(inputStationView, this, viewModel.inputFocused)
        nearbyButton?.let { BindingUtils.bindFocussed(it, this, viewModel.nearbyFocused) }
        BindingUtils.bindContentDescription(inputStationView, this, viewModel.inputDescription)
        nowButton?.let { bindVisibility(it, viewModel.nowVisible) }
        dateTimeButton?.let { bindText(it, viewModel.timeText) }

        // The description follows the view model only outside complex mode and only when it is
        // enabled or direction-only mode is on.
        if (optionDescriptionView != null && !AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && (AppConfig.instance.getBoolean("REQUEST_SHOW_OPTION_DESCRIPTION", false) || AppConfig.instance.getBoolean("ANAB_OPT_DIRECTION_ONLY", false))) {
            bindVisibility(optionDescriptionView!!, viewModel.optionDescriptionVisible)
            viewModel.optionsState.observe(viewLifecycleOwner, OptionDescriptionObserver(this))
        }

        if (AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsComplexButton != null) {
            viewModel.optionsState.observe(viewLifecycleOwner, ComplexOptionObserver(this))
        }

        // The options button state is observed only outside complex mode, matching the visibility
        // rules applied above.
        if (!AppConfig.instance.getBoolean("REQUEST_OPTION_BUTTON_AS_COMPLEX", false) && optionsButton != null) {
            viewModel.optionsButtonState.observe(viewLifecycleOwner, OptionButtonObserver(this))
        }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "stationboard-main")

        // The search request state is restored on each resume, before the tabs are refreshed.
        searchRequest?.restoreState()

        // The tabs refresh is posted to the UI thread rather than run inline during onResume.
        AppUtils.runOnUiThread(TabsRunnable(this))

        tabHelper?.currentTab?.let { trackTabDisplayed(it) }

        // Both location buttons are re-enabled on resume, so they are not left disabled when the
        // screen comes back.
        nearbyButton?.isEnabled = true
        currentPositionButton?.isEnabled = true

        // A search requested through the arguments starts only once the fragment is resumed.
        startSearchFromArguments()
    }

    override fun onStart() {
        super.onStart()
        // Current-position updates start only when the stored start location has type 98.
        if (initialState.get().startLocation != null && initialState.get().startLocation!!.type == 98) {
            LocationServiceFactory.getLocationService(requireContext()).start(LocationRequestFactory.requestCurrentPositionUpdates())
        }
    }

    override fun onStop() {
        super.onStop()
        lastTab = null
        // Stops any pending position resolution when the fragment is no longer visible.
        currentPositionResolver?.cancel()
    }

    fun startSearchFromArguments() {
        val args = arguments
        if (args != null && args.getBoolean("ARG_STATION_TABLE_START_SEARCH", false)) {
            // The flag is removed before starting, so a later resume or a repeated setArguments
            // call does not start the same search again.
            args.remove("ARG_STATION_TABLE_START_SEARCH")
            // check whether its an offline request
            val isOffline = args.getBoolean("ARG_STATION_TABLE_OFFLINE", false)
            val combinedConnectionDeparture = if (args.getBoolean("ARG_USE_COMBINED_STACK", false)) CombinedConnectionDeparture else null
            startRequest(isOffline, combinedConnectionDeparture)
        }
    }

    /**
     * Example: a cancelled "stationBoardLocation" result only refocuses the input field, and a
     * cancelled direction result changes nothing. A picked direction without a result id is
     * handled with id 700 and then refocuses the input.
     */
    fun onLocationResult(bundle: Bundle, requestKey: String) {
        if (bundle.getBoolean("LocationSearch.Canceled")) {
            when (requestKey) {
                "StationTableLocationProxyNearbyLocation" -> viewModel.nearbyFocused.postValue(true)
                "stationBoardLocation" -> viewModel.inputFocused.postValue(true)
                else -> {}
            }
            return
        }
        // Without a stored result id, direction results use 700 and every other key uses 600.
        locationHandler?.handleLocation(bundle.getLocation("LocationSearch.ResultLocation"),
            bundle.getInt("LocationSearch.ResultId", if ("stationBoardDirection" == requestKey) 700 else 600))
        // Focus goes back to the input after every handled result except the input's own.
        if ("stationBoardLocation" != requestKey) {
            viewModel.inputFocused.postValue(true)
        }
    }

    fun startRequest(offline: Boolean, combinedConnectionDeparture: CombinedConnectionDeparture?) {
        val activity = requireActivity()
        val navigator = FragmentNavigator.forFragment(this)
        Webbug.trackEvent("stationboard-request-triggered", Webbug.KeyValue("type", "initial"))
        // The task receives a snapshot of the current parameters from initialState and the
        // permission launcher for any location permission it may need.
        val stationTableRequestTask = StationTableRequestTask(activity, this, navigator,
                permissionsRequest, initialState.get(), RequestResultCallback(activity, navigator, offline),
                combinedConnectionDeparture)

        // Runs the task on a new background thread, so the request does not block the UI thread.
        Thread(stationTableRequestTask).start()
    }

    inner class RequestResultCallback(activity: FragmentActivity,
                                      navigator: ScreenNavigator,
                                      val offline: Boolean) : BaseRequestTask.RequestListener {
        val context: Context = activity
        val resultHandler: ActivityHost = navigator

        /**
         * The toast appears only while the fragment is visible and the formatted message is
         * non-empty.
         */
        override fun onRequestError(requestParams: RequestParams2, error: RequestError, location: Location?) {
            val message = ErrorMessageFormatter.formatErrorForOutput(context, error, location)
            if (isVisible && !TextUtils.isEmpty(message)) {
                UiUtils.showToast(context, message, Toast.LENGTH_LONG)
            }
        }

        override fun onRequestSuccess(requestParams: RequestParams2) {
            // The cast assumes this callback only receives station-table parameters; any other
            // type throws ClassCastException.
            val rp = requestParams as StationTableRequestParams
            val stationScreen = StationScreenFactory.createStationScreen(null, rp, false, offline)
            // The result screen is opened first; the parameters are then stored, added to history
            // and saved as a station-table shortcut.
            resultHandler.openScreen(stationScreen, null, 7)

            initialState.store(rp)
            History.add(rp)

            val fragmentContext = this@StationTableRequestFragment.context
            val shortcutStore = ShortcutStore(fragmentContext)
            val requestType = ShortcutType.STATION_TABLE
            val payload = RequestShortcutPayload(rp)
            val imageProvider = ShortcutIconProvider(rp)
            val shortcutSaveTask = ShortcutSaveTask(fragmentContext, shortcutStore.shortcutDb, requestType, payload, imageProvider)
            shortcutSaveTask.execute()
        }

    }

    override fun setArguments(arguments: Bundle?) {
        super.setArguments(arguments)
        // Arguments set while the fragment is resumed start a requested search immediately;
        // otherwise onResume starts it.
        if (isResumed) {
            startSearchFromArguments()
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
