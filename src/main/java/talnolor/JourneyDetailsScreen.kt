/*
 * Shows a journey's details in a child-fragment container and switches between a
 * JourneyDetailsFragment list and a lazily created MapScreen through replaceContent, which binds
 * the child being shown to this screen's scope and unbinds the other one. onCreate must run first,
 * because onCreateView dereferences the view model it fetches. The first onCreateView decodes the
 * journey and reference stop from the arguments, seeds the view model and builds the view and the
 * list fragment. Later calls reuse the retained rootView and only empty the container. Live-data
 * observers and menu actions re-run updateVisibility and updateMenuVisibility, which work out what
 * is visible from the journey, AppConfig and the online mode.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.ScopedViewModelProvider
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.Journey
import de.talnolor.data.StopOver
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.JourneyDirectionView
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.ViewUtils

/**
 * A [BaseScreenFragment] that shows all details for a given  journey
 *
 * The journey is passed in the arguments, if available.
 */
open class JourneyDetailsScreen : BaseScreenFragment() {

    /**
     * True while the MapScreen is the shown child. replaceContent sets it, and onCreateView reads
     * it to restore map or list after view recreation.
     */
    var mapShown = false
    /**
     * Holds the animation flag of the last replaceContent call and is reset to false in onResume.
     */
    var animated = false
    /**
     * Fetched in onCreate. onCreateView uses it with !!, so it must be set before the view is
     * created.
     */
    var journeyDetailsViewModel: JourneyDetailsViewModel? = null
    /**
     * Created only in the first onCreateView and only when arguments exist. The list action and
     * onCreateView dereference it with !!.
     */
    var detailsFragment: JourneyDetailsFragment? = null
    /**
     * Created lazily by showMap and reused until onDestroy clears it.
     */
    var mapScreen: MapScreen? = null
    /**
     * Null when the arguments carry no EXTRA_JOURNEY. updateJourney replaces it later.
     */
    var journey: Journey? = null
    /**
     * Inflated once. A non-null value sends later onCreateView calls down the reuse path.
     */
    var rootView: ViewGroup? = null
    var journeyDirectionView: JourneyDirectionView? = null
    var imageView: ImageView? = null
    var takeAsMyTrainButton: View? = null
    var useAsDepartureButton: View? = null
    var offlineText: View? = null
    @JvmField
    var helper: JourneyDetailsScreen.DetailsHelper? = null

    init {
        setTitle(R.string.haf_title_journey_details)
        retainView = true
        menuEnabled = true
    }

    /**
     * Menu actions are registered at construction and shown or hidden only by
     * updateMenuVisibility. The list action needs detailsFragment, so it only works after
     * onCreateView.
     */
    val showMapAction: SimpleMenuAction = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 0) { showMap() }
    val showListAction: SimpleMenuAction = addSimpleMenuAction(R.string.haf_show_list, R.drawable.haf_action_connection, 0) { replaceContent(detailsFragment!!, true) }
    /**
     * After the list fragment refreshes, menu and view visibility are recomputed because
     * refreshability and online state may have changed.
     */
    val refreshAction: MenuAction = addMenuAction(RefreshMenuAction(5) {
        detailsFragment?.refresh()
        updateMenuVisibility()
        updateVisibility()
    })

    @JvmField
    var mapViewModel: MapViewModel? = null

    /**
     * Does nothing unless resumed. onResume calls it again, so updates skipped before that are not
     * lost. The offline text shows only for journeys whose stops come from offline data while the
     * app is not in OFFLINE mode.
     */
    private fun updateVisibility() {
        if (!isResumed) return

        // Journey direction view
        journeyDirectionView?.setJourney(journey, AppConfig.instance.getBoolean("JOURNEY_DETAILS_SHOW_OPERATOR", false))

        // Taking a journey as my train
        ViewUtils.setVisible(takeAsMyTrainButton, canTakeAsMyTrain)

        // Offline info
        ViewUtils.setVisible(offlineText, isRefreshable && MainConfig.instance.getOnlineMode() != MainConfig.OnlineMode.OFFLINE)

        // Using a stop of the journey as departure stop
        ViewUtils.setVisible(useAsDepartureButton, canUseAsDeparture())
    }

    override fun createNavigationInfo(): ScreenNavigationInfo = ScreenNavigationInfo(7)

    /**
     * Creates the helper on first use and caches it in the field.
     */
    fun getHelper(): JourneyDetailsScreen.DetailsHelper =
        helper ?: DetailsHelper().also { helper = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        journeyDetailsViewModel = ScopedViewModelProvider.of(this).get(JourneyDetailsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // First creation builds everything. Otherwise the retained view is reused and only its
        // content container is cleared.
        if (rootView == null) {
            arguments?.let { arguments ->
                val journeySwapHash: String? = arguments.getString(EXTRA_JOURNEY)
                journey = if (journeySwapHash != null) {
                    TalnolorJsonCodec.decodeJourney(journeySwapHash)
                } else null

                journey?.let { journey ->
                    with(journeyDetailsViewModel!!) {
                        // Seeds the view model only when it holds no journey yet, so a value it
                        // already has is not overwritten by the argument copy.
                        if (journeyLiveData.value == null) {
                            // Update the live data - stop sequence might be available
                            journeyLiveData.value = journey
                            // Stops are loaded only when the decoded journey lacks its stop
                            // sequence.
                            if (!journey.hasStopSequenceLoaded()) {
                                // If no stop sequence available, load stops as well
                                loadStops()
                            }
                        }
                    }
                }

                var refStop: StopOver? = null
                if (arguments.getString(EXTRA_REF_STOP) != null) {
                    refStop = TalnolorJsonCodec.stopFromString(arguments.getString(EXTRA_REF_STOP))
                }
                // Refresh is allowed unless the app is offline or the journey is refreshable while
                // auto refresh is on. For example, an offline-data journey with auto refresh on
                // gives false, and a journey without loaded stops gives true when online.
                val refreshAllowed =
                    (!isRefreshable || !AppConfig.instance.isAutoRefreshEnabled()) && AppConfig.instance.getOnlineMode() != MainConfig.OnlineMode.OFFLINE
                // The list fragment gets the reference stop, if any, and the refresh flag through
                // its own argument keys. The menu is updated once it exists.
                detailsFragment = JourneyDetailsFragment()
                        .also {
                            it.arguments = Bundle().apply {
                                if (refStop != null) {
                                    putString("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_STOP", TalnolorJsonCodec.stopToString(refStop))
                                }
                                putBoolean("de.talnolor.ui.screen.JourneyDetailsFragment.EXTRA_REFRESH_ALLOWED", refreshAllowed)
                            }
                        }.also { updateMenuVisibility() }
            }

            rootView = inflater.inflate(R.layout.haf_screen_journey_details, container, false) as ViewGroup?

            rootView?.let { view ->
                journeyDirectionView = view.findViewById(R.id.journey_details_head)
                imageView = view.findViewById(R.id.view_journey_details_image)
                takeAsMyTrainButton = view.findViewById(R.id.button_journey_details_take_as_my_train)
                useAsDepartureButton = view.findViewById(R.id.button_my_train_use_as_departure)
                offlineText = view.findViewById(R.id.text_offline)
                // The button is visible only when canTakeAsMyTrain holds, which requires a
                // journey, so journey!! holds for visible clicks.
                takeAsMyTrainButton?.setOnClickListener {
                    MyTrainScreen.take(requireActivity() as NavigationActivity, journey!!)
                    bindJourneyToMap()
                }
                useAsDepartureButton?.setOnClickListener { openStopSelection() }
            }
        } else {
            // The retained view still holds the previous child's view, so the container is emptied
            // before content is replaced again.
            val parent = rootView?.findViewById<ViewGroup>(R.id.fragment_journeydetails)
            parent?.removeAllViews()
        }

        // Observers are tied to viewLifecycleOwner and end with each view, so they are registered
        // again on every onCreateView.
        journeyDetailsViewModel!!.eventsLiveData.observe(viewLifecycleOwner) { updateVisibility() }
        journeyDetailsViewModel!!.stopsLiveData.observe(viewLifecycleOwner) { updateVisibility() }
        journeyDetailsViewModel!!.errorLiveData.observe(viewLifecycleOwner) { updateMenuVisibility() }
        journeyDetailsViewModel!!.journeyLiveData.observe(viewLifecycleOwner, SwitchingObserver(3, this))

        detailsFragment!!.mapCallback = createMapCallback()
        // Restores whichever content was shown before the view was recreated, without animation.
        if (mapShown) {
            showMap()
        } else {
            replaceContent(detailsFragment!!, false)
        }

        return rootView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the map screen makes showMap build a fresh one for a new instance.
        mapScreen = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The retained map loses its flyout and scope binding when the view goes away.
        if (mapScreen != null) {
            mapViewModel?.dismissFlyout()
            mapScreen!!.unbind()
        }
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "route-details")
        updateVisibility()
        // The rules for visibility may have changed while paused, so they are reapplied now that
        // isResumed is true.
        animated = false
    }

    /**
     * Open so subclasses can supply their own stop click handling for the list.
     */
    open fun createMapCallback(): JourneyDetailsAdapter.StopClickListener {
        return JourneyDetailsScreenMapCallback(this)
    }

    /**
     * True only when the journey has its stop sequence loaded and those stops come from offline
     * data.
     */
    val isRefreshable: Boolean
        get() {
            with(journey) {
                return this != null && hasStopSequenceLoaded() && allStops.fromOfflineData
            }
        }

    /**
     * Starts a connection request from the journey's first stop, carrying the journey and that
     * stop as reference, with request code 200. It does nothing when stops are not loaded.
     */
    fun openStopSelection() {
        with (journey) {
            if (this != null && hasStopSequenceLoaded()) {
                val pf = ConnectionRequest(allStops.get(0).location, null, null)
                pf.journey = journey
                pf.referenceStop = allStops.get(0)
                ConnectionRequestScreen.RequestBuilder().also { builder ->
                    builder.request = pf
                    builder.setRequestCode(200)
                    builder.show(ScreenNavigator.from(this@JourneyDetailsScreen))
                }
            }
        }
    }

    /**
     * Binds the incoming child and unbinds the outgoing one before committing the replacement.
     * With m the switch fades and the menu is not updated here. Without it the menu is updated at
     * once. mapShown follows the type of the new child.
     */
    fun replaceContent(eh: BaseScreenFragment, m: Boolean) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()

        mapScreen?.apply {
            if (eh === this) {
                bindToScope(this@JourneyDetailsScreen)
            } else {
                unbind()
            }
        }

        detailsFragment?.apply {
            if (eh === this) {
                bindToScope(this@JourneyDetailsScreen)
            } else {
                unbind()
            }
        }

        if (m) {
            transaction.setCustomAnimations(R.anim.haf_fade_in, R.anim.haf_fade_out, 0, 0)
        }

        transaction.replace(R.id.fragment_journeydetails, eh)
        transaction.commit()

        animated = m
        mapShown = eh is MapScreen
        if (!m) {
            updateMenuVisibility()
        }
    }

    /**
     * Builds the map screen once with fixed arguments and disableTrm, then shows it with
     * animation. The map view model is fetched for it afterwards, and the journey is drawn on it.
     */
    fun showMap() {
        if (mapScreen == null) {
            MapScreen().also {
                mapScreen = it.apply {
                    setArguments(MapScreen.Args.create(0, "default", null, true, true))
                }
            }.also { it.disableTrm() }
        }
        Webbug.trackScreen(requireActivity(), "map", Webbug.KeyValue("type", "routedetails"))
        replaceContent(mapScreen!!, true)

        mapViewModel = MapViewModel.forScreen(requireActivity(), mapScreen!!)

        bindJourneyToMap()
    }

    /**
     * A config value of "0", the default, turns the feature off. Otherwise the journey must have
     * loaded stops with a train reference.
     */
    open val canTakeAsMyTrain: Boolean
        get() {
            if (AppConfig.instance.getString("TRAININFO_SHOW_TAKE_AS_MY_TRAIN", "0") == "0") {
                return false
            }
            with(journey) {
                return this != null && hasStopSequenceLoaded() && allStops.trainReference != null
            }
        }

    /**
     * False here, so the use-as-departure button stays hidden unless a subclass overrides this.
     */
    open fun canUseAsDeparture() = false

    /**
     * While the map is shown, only the list action is visible. Otherwise refresh needs the refresh
     * button enabled, not offline, and not a refreshable journey under auto refresh. Show map
     * needs the config flag (default true) and a list fragment that can show a map.
     */
    fun updateMenuVisibility() {
        if (mapShown) {
            showMapAction.setVisible(false)
            refreshAction.setVisible(false)
            showListAction.setVisible(true)
        } else {
            refreshAction.setVisible(AppConfig.instance.isRefreshButtonEnabled() && !(this.isRefreshable && AppConfig.instance.isAutoRefreshEnabled() || AppConfig.instance.getOnlineMode() == MainConfig.OnlineMode.OFFLINE))
            showMapAction.setVisible(AppConfig.instance.getBoolean("JOURNEY_DETAILS_MAP_COMMAND", true) && detailsFragment?.canShowMap() == true)
            showListAction.setVisible(false)
        }
    }

    /**
     * Does nothing until both a journey and a map view model exist. The async add reports to
     * MapDataCallback, bound to the view lifecycle.
     */
    fun bindJourneyToMap() {
        if (journey != null && mapViewModel != null) {
            with (mapViewModel!!) {
                dismissFlyout()
                awaitDeferred(addToMapAsync(journey!!), MapDataCallback(this@JourneyDetailsScreen), viewLifecycleOwner)
            }
        }
    }

    companion object {

        const val DEFAULT_FLAGS = 0

        private const val EXTRA_JOURNEY = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_JOURNEY"
        private const val EXTRA_REF_STOP = "de.talnolor.ui.screen.JourneyDetailsScreen.EXTRA_REF_STOP"

        /**
         * Always sets a Bundle, even when both values are null. The journey is stored as JSON and
         * the stop in string form.
         */
        @JvmStatic
        fun newInstance(journey: Journey?, refStop: StopOver?): JourneyDetailsScreen {
            val f = JourneyDetailsScreen()
            val args = Bundle()
            if (journey != null) {
                args.putString(EXTRA_JOURNEY, TalnolorJsonCodec.journeyToJson(journey))
            }
            if (refStop != null) {
                args.putString(EXTRA_REF_STOP, TalnolorJsonCodec.stopToString(refStop))
            }
            f.arguments = args
            return f
        }

        /**
         * The old journey is removed from the map only when a different instance replaces it,
         * compared by identity, before the new one is bound and visibility updated.
         */
        @JvmStatic
        fun updateJourney(py: JourneyDetailsScreen, journey: Journey) {
            if (py.journey !== journey) py.mapViewModel?.removeFromMap(py.journey)
            py.journey = journey
            py.bindJourneyToMap()
            py.updateVisibility()
        }
    }

    /**
     * Gives holders of the helper access to the enclosing screen.
     */
    inner class DetailsHelper {
        val screen: JourneyDetailsScreen get() = this@JourneyDetailsScreen
    }
}
