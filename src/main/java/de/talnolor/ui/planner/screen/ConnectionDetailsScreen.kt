package de.talnolor.ui.planner.screen

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.GeoPoint
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.TalnolorDateTime
import de.talnolor.data.PushAbo
import de.talnolor.data.StopOver
import de.talnolor.data.history.History
import de.talnolor.data.push.PushAboRegistry
import de.talnolor.data.rss.RssManager
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.LiveDataUtils
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmBannerPosition
import de.talnolor.ui.view.ConnectionView
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.HafaslibUtils
import de.talnolor.utils.PushUtils
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.async
import de.talnolor.utils.awaitDeferred
import de.talnolor.utils.enrichAsync
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.livedata.BindingUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import talnolor.AppConfig
import talnolor.BaseScreenFragment
import talnolor.BooleanObserver
import talnolor.CalendarExport
import talnolor.ConSection
import talnolor.Connection2
import talnolor.ConnectionDetailsAdapter
import talnolor.ConnectionDetailsViewModel
import talnolor.ConnectionEnrichedCallback
import talnolor.ConnectionErrorObserver
import talnolor.ConnectionEventObserver
import talnolor.ConnectionHolder
import talnolor.ConnectionListViewModel
import talnolor.ConnectionLoadObserver
import talnolor.ConnectionMapCallback
import talnolor.ConnectionNavigator
import talnolor.ConnectionObserver
import talnolor.ConnectionOverviewFragment
import talnolor.ConnectionResult
import talnolor.ConnectionResultEventObserver
import talnolor.ConnectionRequest
import talnolor.InfoMessageAdapter
import talnolor.DefaultConnectionNavigator
import talnolor.DetailsBackPressedHandler
import talnolor.DialogOkListener
import talnolor.ExportDialog
import talnolor.ExportHelper
import talnolor.ExportMenuAction
import talnolor.ExternalButtonObserver
import talnolor.ExternalLinkResolver
import talnolor.FlowUtils
import talnolor.FragmentNavigator
import talnolor.GisSection
import talnolor.HistoryConnection
import talnolor.IntervalSubscribeListener
import talnolor.JourneyDetailsScreen
import talnolor.KeyValuePair
import talnolor.ListState
import talnolor.LocalBroadcasts
import talnolor.MapNavigationScreen
import talnolor.MessageItemClickListener
import talnolor.NavigationBannerUtils
import talnolor.NavigationOptionsDialog
import talnolor.NavigationPreconditions
import talnolor.NavigationState
import talnolor.NavigationStateCallback
import talnolor.NavigationStateListener
import talnolor.NavigationUpdateRunnable
import talnolor.NewPushActivationRunnable
import talnolor.NotificationHelper
import talnolor.ParamsSerializer
import talnolor.PermissionResultCallback
import talnolor.PushAboFactory
import talnolor.PushAboManager
import talnolor.PushAboScreen
import talnolor.PushCancelListener
import talnolor.PushDialogHelper
import talnolor.PushPermissionCallback
import talnolor.PushStateCallback
import talnolor.PushStateLoader
import talnolor.PushSubscriptionCallback
import talnolor.RefreshViewRunnable
import talnolor.Reminder
import talnolor.ReminderManager
import talnolor.ReminderPermissionResultCallback
import talnolor.RequestParams2
import talnolor.RequestPermissionsContract
import talnolor.ResultLauncher
import talnolor.SaveWarningRunnable
import talnolor.ScreenConfig
import talnolor.ScreenRefreshAction
import talnolor.ScreenStateViewModel
import talnolor.Section
import talnolor.SectionActionListener
import talnolor.ShowListMenuAction
import talnolor.ShowMapMenuAction
import talnolor.SoTHint
import talnolor.StartNavigationAction
import talnolor.StartNavigationRunnable
import talnolor.StickyButtonObserver
import talnolor.StopInfoMode
import talnolor.StopInfoRequest
import talnolor.StopInfoScreens
import talnolor.StoreConnectionRunnable
import talnolor.SubscribeRunnable
import talnolor.SubscriptionCompleteListener
import talnolor.TariffObserver
import talnolor.TariffOverviewViewModel
import talnolor.TariffUtils
import talnolor.TrmServiceHolder
import talnolor.UiConfig
import talnolor.UndoDeleteListener
import talnolor.UserIdParser
import talnolor.getMessages
import talnolor.setNavigationBannerActivated
import de.talnolor.map.viewmodel.highlightedItem
import de.talnolor.map.viewmodel.setHighlightedItem

open class ConnectionDetailsScreen : BaseScreenFragment() {

    /**
     * Id of the push abo passed in ARGS_ABOID. getPushAbo looks it up first and falls back to the
     * connection's own abo when the id is null or has no registered abo.
     */
    @JvmField
    var aboId: String? = null
    /**
     * Obtained in onCreate from the activity-level scope named by scopeName. subscribeInterval
     * stores a new interval abo here before it opens PushAboScreen with the same scope name.
     */
    lateinit var pushAboManager: PushAboManager
    lateinit var screenViewModel: ScreenStateViewModel
    /**
     * Scope name taken from the arguments; it defaults to this fragment's own scope name from
     * ScopedViewModels.
     */
    @JvmField
    var scopeName: String? = null
    /**
     * Container of the detail list. showMap hides it while the map is shown, and snackbars are
     * anchored to it. When it is a SwipeRefreshLayout it also serves as swipeRefresh.
     */
    @JvmField
    var detailContainer: ViewGroup? = null
    /**
     * Embedded map created lazily by showMap. It is kept across view recreation, so a recreated
     * view reuses the same map instead of adding a second one. Only onDestroy clears it.
     */
    @JvmField
    var mapScreen: MapScreen? = null
    /**
     * True while the embedded map replaces the list. It is set to true and false by the animation
     * listeners and read by updateMenuActions and supportsNavigationBanner; onCreateView shows the
     * map again without animation when it is already true.
     */
    @JvmField
    var mapVisible = false
    /**
     * True while the fade to the map runs. It is cleared 300 ms after the fade ends, or in
     * onPause. Volatile, so a write made on one thread is seen by reads on another.
     */
    @Volatile
    @JvmField
    var animating = false
    lateinit var detailViewModel: ConnectionDetailsViewModel
    lateinit var viewModel: ConnectionListViewModel
    /**
     * Connection currently added to mapViewModel. Each map setup removes it before adding the new
     * connection, and the ON_DESTROY branch of lifecycleObserver removes it from the map again.
     */
    @JvmField
    var mapConnection: Connection2? = null
    /**
     * Request that produced this connection, read from ARGS_REQUEST_PARAMS, and null when that
     * argument is missing. It goes to the abo factories, reminders, navigation and the tariff
     * link, and it is copied for the alternatives search.
     */
    @JvmField
    var requestParams: ConnectionRequest? = null
    @JvmField
    var adapter: ConnectionDetailsAdapter? = null
    /**
     * Adapters for the info messages configured under HEADER_KEY and FOOTER_KEY. They are shown in
     * the upper and lower message lists around the sections.
     */
    @JvmField
    var headerAdapter: InfoMessageAdapter<Connection2?>? = null
    @JvmField
    var footerAdapter: InfoMessageAdapter<Connection2?>? = null
    lateinit var tariffViewModel: TariffOverviewViewModel
    /**
     * Container of the sticky external-content button. Its visibility is bound to
     * primaryLinkVisible, and showMap fades it out together with the list.
     */
    @JvmField
    var stickyContainer: View? = null
    /**
     * Passed to History.add as the store time whenever this screen saves the connection.
     */
    @JvmField
    var storeTime: TalnolorDateTime? = null
    /**
     * Nullable so that onCreate reads ARGS_OFFLINE only when no value was set before the fragment
     * was created.
     */
    @JvmField
    var forOffline: Boolean? = null

    @JvmField
    var rootView: ViewGroup? = null
    @JvmField
    var swipeRefresh: SwipeRefreshLayout? = null
    lateinit var connectionHead: ConnectionView
    lateinit var headPager: ViewPager
    @JvmField
    var headIndicator: TabLayout? = null
    @JvmField
    var connectionList: CustomListView? = null
    @JvmField
    var tariffProgress: ProgressBar? = null
    @JvmField
    var quickActions: QuickactionView? = null
    @JvmField
    var offlineText: TextView? = null
    @JvmField
    var showAlternativesButton: View? = null
    @JvmField
    var upperMessageList: CustomListView? = null
    @JvmField
    var lowerMessageList: CustomListView? = null
    @JvmField
    var soTHint: SoTHint? = null
    /**
     * Section whose stop details are being loaded for a history connection. While it is non-null,
     * showStopDetail starts no further load. A tap on a section that already has all of its stops
     * clears it.
     */
    @JvmField
    var pendingStop: ConSection? = null
    @JvmField
    var cachedId: String? = null
    /**
     * When true, subscribe shows an alert and does not subscribe.
     */
    @JvmField
    var subscriptionDisabled = false
    @JvmField
    var navigationListener: NavigationBannerListener? = null
    /**
     * Right-to-left layout flag, set in onCreate. In that case the head pager maps page positions
     * to connections in reverse order.
     */
    @JvmField
    var rtl = false
    /**
     * Callbacks that quickActions asks to decide which buttons to show. Assigned in onCreateView
     * before being handed to quickActions.
     */
    lateinit var actionState: QuickActionCallbacks
    /**
     * Calls refreshView on each UPDATE_UI local broadcast. It is registered in onResume and
     * unregistered in onPause and onDestroyView.
     */
    @JvmField
    var updateReceiver: UpdateReceiver? = null
    @JvmField
    var mapMenuAction: SimpleMenuAction? = null
    @JvmField
    var listMenuAction: SimpleMenuAction? = null
    /**
     * Result of the last canNavigate check made by NavigationBannerListener.
     */
    @JvmField
    var navigateEnabled = false
    /**
     * From ARGS_MAP_ACTION_AS_BACK. When true, opening the map or starting navigation navigates
     * back instead of pushing a new map navigation screen.
     */
    @JvmField
    var mapActionAsBack = false
    @JvmField
    var pendingSave = false
    @JvmField
    var refreshing = false
    @JvmField
    var navigator: ConnectionNavigator? = null
    @JvmField
    var permissionLauncher: ResultLauncher<Array<String>>? = null
    @JvmField
    var pushPermissionLauncher: ResultLauncher<Array<String>>? = null
    @JvmField
    var reminderPermissionLauncher: ResultLauncher<Array<String>>? = null
    /**
     * Map view model of the map screen most recently set up here. showMap, startNavigation and GIS
     * section taps reassign it, and lifecycleObserver reads it.
     */
    @JvmField
    var mapViewModel: MapViewModel? = null

    /**
     * Attached to each map screen this class opens. On ON_CREATE it starts enriching
     * mapConnection, then removes it from the map and adds it again, with every async step tied to
     * that screen's lifecycle. On ON_DESTROY it removes the connection, clears the highlighted
     * item and the flyout, and detaches itself, so it acts once per screen.
     */
    @JvmField
    val lifecycleObserver: LifecycleEventObserver = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event === Lifecycle.Event.ON_CREATE) {
                // con holds the current mapConnection, so the remove and add below put that same
                // connection back onto the map of the screen being created.
                val con = mapConnection
                if (mapViewModel != null) {
                    if (con != null) {
                        awaitDeferred(
                            con.enrichAsync(requireContext(), source),
                            ConnectionEnrichedCallback(this@ConnectionDetailsScreen, con, source),
                            source
                        )
                    }
                    mapViewModel!!.removeFromMap(mapConnection)
                    mapConnection = con
                    if (con != null) {
                        awaitDeferred(
                            mapViewModel!!.addToMapAsync(con),
                            ConnectionMapCallback(this@ConnectionDetailsScreen, con),
                            source
                        )
                    }
                }
            } else if (event === Lifecycle.Event.ON_DESTROY) {
                mapViewModel?.let {
                    it.removeFromMap(mapConnection)
                    LiveDataUtils.update(it.highlightedItem, null)
                    it.setHighlightedItem(null)
                    it.showFlyout(null)
                }
                // Detaching here stops the destroyed screen from calling this observer again.
                source.lifecycle.removeObserver(this)
            }
        }
    }

    /**
     * Show the details of this connection stop.
     */
    fun showStopDetail(connection: Connection2?, section: ConSection?) {
        // A null section leaves nothing to show.
        if (section == null) {
            return
        }
        // When some stops are missing, only a history connection is reloaded; for any other
        // connection the tap does nothing. A pending stop blocks a second load while one is
        // already running.
        if (!section.isAllStopsAvailable) {
            // We need to load the details for this stop
            if (connection is HistoryConnection && pendingStop == null) {
                pendingStop = section
                loadConnectionDetails()
            }
            return
        }
        // Once every stop is present, the pending marker is cleared and the journey screen is
        // pushed for the section's journey and departure.
        pendingStop = null
        val args = JourneyDetailsScreen.newInstance(section.getJourney(), section.getDeparture())
        FragmentNavigator.get(this).push(args, 7)
    }

    override fun createScreenConfig(): ScreenConfig {
        return ScreenConfig(3)
    }

    /**
     * Refresh the view's content
     */
    fun refreshView() {
        // The refresh is posted to the UI thread, so broadcasts and background work can call this
        // method.
        AppUtils.runOnUiThread(RefreshViewRunnable(this))
    }

    /**
     * Update this view's tariffs.
     *
     * @param loading boolean that indicates a reloading of the tariffs.
     */
    fun updateTariffs(loading: Boolean) {
        val connection = getConnection()
        // While loading, an empty pair clears the tariff views and the progress bar is shown.
        // postValue lets this run on a background thread.
        if (loading) {
            tariffViewModel.tariffAndEntries.postValue(KeyValuePair(null, null))
            ViewUtils.setVisible(tariffProgress, true)
        } else {
            // After loading with no connection, nothing is posted and the progress bar keeps
            // whatever state it has.
            if (connection != null) {
                tariffViewModel.tariffAndEntries.postValue(
                    KeyValuePair(
                        TariffUtils.createTariffOverview(requireContext(), connection.tariff, true, connection),
                        TariffUtils.createTariffEntries(
                            requireContext(),
                            connection.tariff,
                            connection
                        )
                    )
                )
                ViewUtils.setVisible(tariffProgress, false)
            }
        }
        // Quick actions are re-evaluated in both cases, because the tariff's external link decides
        // isExternalContentEnabled and getExternalContentText.
        quickActions!!.setActionState(actionState)
    }

    /**
     * Load the connection details.
     */
    fun loadConnectionDetails() {
        // The load runs through viewModel. Its loading, error and loaded streams are observed in
        // onCreateView. Nothing happens while no connection is set.
        val conn = getConnection()
        if (conn != null) {
            viewModel.launchLoad(conn)
        }
    }

    /**
     * Show the export dialog.
     */
    fun showExportDialog() {
        val connection = getConnection()
        if (connection != null) {
            // The dialog receives the departure location and a departure date-time built from the
            // connection's date plus its departure time.
            ExportDialog(
                requireContext(),
                connection,
                connection.getDeparture().location,
                connection.getDate().atTime(connection.getDeparture().departureTime)
            ).dialog?.show()
        }
    }

    /**
     * Save a connection.
     */
    fun saveConnection(showWarning: Boolean, addReminder: Boolean) {
        val conn = getConnection() ?: return

        // Expiry is checked once. The connection is stored even when it has expired, but the
        // warning and the reminder are only added for a connection that has not expired.
        val isExpired = isConnectionExpired(conn)
        History.add(HistoryConnection(conn), storeTime)
        quickActions!!.setSaveButtonState(true)
        SnackbarUtils.createSnackbar(detailContainer, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT).show()

        if (showWarning && !isExpired) {
            // The save warning check runs on a background thread through SaveWarningRunnable.
            ConcurrencyUtils.runOnBackgroundThread(SaveWarningRunnable(this, conn))
        }

        // Add current connection to reminder
        if (addReminder && !isExpired) {
            // The reminder is tracked, built from the connection and requestParams with the
            // connection-reminder type, and then scheduled.
            val source = Reminder.Type.CONNECTION_REMINDER
            TrackingUtils.trackReminderEvent(1, source)
            val reminderManager = ReminderManager.getInstance(context)
            val reminder = Reminder.create(context, conn, requestParams, source)
            val appContext = requireContext()
            ListState(ArrayList<Any?>())
            RssManager.instance.repository.refresh()
            FlowUtils.collectFirst(RssManager.instance.repository.getEntries())
            // Only registered push users get the reminder pushed by the server
            val userId = UserIdParser.parse(PushRegistrationHandler.getInstance().getUserId(appContext))
            // The third argument is true only for a user id that parses to a non-empty value; a
            // null parse result gives false.
            reminderManager.schedule(
                reminder,
                false,
                userId != null && !userId.isEmpty()
            )
        }
    }

    /**
     * Navigate this connection.
     */
    fun startNavigation(conn: Connection2, nav: ConnectionNavigator) {
        // The navigator is started and the navigate button is marked active before the screen
        // changes.
        nav.start(conn, requestParams)
        quickActions!!.setNavigateButtonState(true)
        // With mapActionAsBack set, this screen goes back and pushes no new map.
        if (mapActionAsBack) {
            FragmentNavigator.get(this@ConnectionDetailsScreen).back()
        } else {
            // Otherwise a navigation map screen is pushed with its start/stop button shown, its
            // details action acting as back, and its view model in NavigationMapScreenScope.
            val screen = MapNavigationScreen()
            val bundle = MapScreen.createArguments("default", null, 30)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            screen.arguments = bundle
            // The view model and mapConnection are set before the push, so lifecycleObserver adds
            // this connection to the map once the new screen is created.
            mapViewModel =
                MapViewModel.forScreen(requireActivity(), screen)
            mapConnection = conn
            screen.lifecycle.addObserver(lifecycleObserver)
            FragmentNavigator.get(this@ConnectionDetailsScreen)
                .push(screen, 7)
        }
        Webbug.trackEvent("navigation-started")
    }

    /**
     * Ask which of the trip's push alert and reminder (those the details offer) come with its
     * navigation; OK sets the chosen ones, then [start] starts the navigation. With none offered it starts at once.
     */
    fun askNavigationOptions(start: Runnable) {
        // The push option is offered whenever the push quick action is enabled. The reminder
        // option needs saving to be possible and STORED_CONNECTIONS_SHOW_DIALOG to be on.
        val push = actionState.isPushEnabled()
        val reminder = actionState.isSaveEnabled() && AppConfig.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)
        if (!push && !reminder) {
            start.run()
            return
        }
        NavigationOptionsDialog(requireContext(), push, reminder, NavigationOptionsDialog.OptionsCallback { withPush, withReminder ->
            if (withReminder) saveConnection(false, true)
            if (withPush) subscribe(null)
            start.run()
        }).show()
    }

    /**
     * Subscribe to a push connection.
     */
    fun subscribe(connectionSubscriptionId: String?) {
        // A disabled subscription only shows an informational alert and returns.
        if (subscriptionDisabled) {
            val dialog = AlertDialog.Builder(requireContext())
            dialog.setTitle(R.string.haf_pushdialog_set_connection_alert)
            dialog.setMessage(R.string.haf_connection_subscription_disabled)
            dialog.setPositiveButton(R.string.haf_ok, DialogOkListener())
            dialog.show()
            return
        }

        val connection = getConnection()
        // A null or expired connection falls through to the expiry toast at the end.
        if (connection != null && !isConnectionExpired(connection)) {
            var abo: ConnectionPushAbo? = null
            // Without an id, a new connection abo is built, and a failure to build one stops here
            // with a message. With an id, abo stays null and only the id is handed to
            // SubscribeRunnable.
            if (connectionSubscriptionId == null) {
                val a = PushAboFactory.createConnectionAbo(context, connection, requestParams)
                if (a == null) {
                    PushUtils.showMissingDataMessage(context, false)
                    return
                }
                abo = a
            }
            // The subscription itself runs on a background thread.
            ConcurrencyUtils.runOnBackgroundThread(SubscribeRunnable(this, abo, connectionSubscriptionId))
            return
        }
        UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
    }

    /**
     * Subscribes the connection through PushDialogHelper behind a progress dialog. An expired
     * connection gets a toast and a missing abo gets a message; otherwise the dialog stays up
     * until a callback ends it.
     */
    fun subscribePush(conn: Connection2) {
        if (isConnectionExpired(conn)) {
            UiUtils.showToast(context, R.string.haf_navigation_reminder_expiration_message)
            return
        }
        val pushHelper = PushDialogHelper(requireContext(), this)
        val dialog = ProgressDialog(context)
        // Cancelling the progress dialog cancels the helper's subscription.
        dialog.setOnCancelListener(PushCancelListener(pushHelper))

        val abo = PushAboFactory.createConnectionAbo(context, conn, requestParams)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
            return
        }
        dialog.setMessage(getString(R.string.haf_push_subscribing))
        dialog.show()
        // Each dialog change is posted to the UI thread, so the callbacks can arrive on any
        // thread. Failure only replaces the message, so the dialog stays open until it is
        // canceled. Success also tracks the push event for this abo.
        pushHelper.subscribe(abo, object : PushSubscriptionCallback {
            override fun onSuccess() {
                AppUtils.runOnUiThread(Runnable {
                    dialog.dismiss()
                    UiUtils.showToast(context, R.string.haf_push_subscribed)
                })
                TrackingUtils.trackPushEvent(1, abo)
            }

            override fun onFailure(message: CharSequence?) {
                AppUtils.runOnUiThread(Runnable { dialog.setMessage(message) })
            }

            override fun onCanceled() {
                AppUtils.runOnUiThread(Runnable { dialog.dismiss() })
            }
        })
    }

    /**
     * Subscribe to interval update for this connection.
     */
    fun subscribeInterval(conn: Connection2, result: ConnectionResult?) {
        // searchId is null when no result is passed.
        val searchId = result?.getSearchId(conn)
        val abo =
            PushAboFactory.createIntervalAbo(requireContext(), conn, requestParams, searchId)
        if (abo == null) {
            PushUtils.showMissingDataMessage(context, false)
        } else {
            // The new interval abo is stored in the scoped manager, and PushAboScreen is then
            // pushed with the same scope name.
            pushAboManager.setAbo(abo, true)
            FragmentNavigator.get(this@ConnectionDetailsScreen)
                .push(PushAboScreen.newInstance(scopeName, null), 7)
        }
    }

    /**
     * Open the navigation map, or go back if the map action acts as back action.
     */
    fun openMap() {
        // With mapActionAsBack set, this screen goes back and opens no new map.
        if (mapActionAsBack) {
            FragmentNavigator.get(this@ConnectionDetailsScreen).back()
        } else {
            // Uses the same arguments as startNavigation, but attaches no view model or observer,
            // so this method does not add the connection to that map.
            val navigator = FragmentNavigator.get(this@ConnectionDetailsScreen)
            val mapScreen = MapNavigationScreen()
            val bundle = MapScreen.createArguments("default", null, 30)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            bundle.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", true)
            bundle.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
            mapScreen.arguments = bundle
            navigator.push(mapScreen, 7)
        }
    }

    /**
     * Show the map of the current connection instead of the list.
     */
    fun showMap(animate: Boolean) {
        // A map kept from before the view was recreated is reused. createMapScreen with a null
        // section builds the map for the whole connection.
        if (mapScreen == null) mapScreen = createMapScreen(null, title)

        // Binds a view model to the map and lifecycleObserver to its lifecycle, then puts the
        // current connection on it. Enrichment and map callbacks are tied to this screen's view
        // lifecycle.
        mapViewModel =
            MapViewModel.forScreen(requireActivity(), mapScreen!!)
        mapScreen!!.lifecycle.addObserver(lifecycleObserver)

        val conn = getConnection()
        val lo = viewLifecycleOwner
        if (mapViewModel != null) {
            if (conn != null) {
                awaitDeferred(conn.enrichAsync(requireContext(), lo), ConnectionEnrichedCallback(this, conn, lo), lo)
            }
            // The previous mapConnection is removed first, so only the current connection stays on
            // this map.
            mapViewModel!!.removeFromMap(mapConnection)
            mapConnection = conn
            if (conn != null) {
                awaitDeferred(mapViewModel!!.addToMapAsync(conn), ConnectionMapCallback(this, conn), lo)
            }
        }

        // TRM is disabled on the embedded map, and the map is bound to this screen's scope before
        // it is added.
        mapScreen!!.disableTrm()
        mapScreen!!.bindToScope(this)

        // a map kept from before (the screen's view made anew) is still added
        if (!mapScreen!!.isAdded) childFragmentManager.beginTransaction().apply {
            // When animated, the map fades in as it is added.
            if (animate) setCustomAnimations(
                R.anim.haf_fade_in,
                R.anim.haf_fade_out
            )
            add(R.id.fragment_connection_detail, mapScreen!!)
        }.commit()

        // When animated, the list fades out and HideAfterAnimationListener hides it, sets
        // mapVisible and updates the menus at the end. Without animation only the visibility
        // changes and mapVisible is left as it is; this matches the call from onCreateView, which
        // happens only when mapVisible is already true.
        detailContainer?.apply {
            if (animate) {
                val anim: Animation =
                    AnimationUtils.loadAnimation(this@ConnectionDetailsScreen.context, R.anim.haf_fade_out)
                anim.setAnimationListener(HideAfterAnimationListener(this))
                this.startAnimation(anim)
            } else {
                visibility = View.GONE
            }

            // A visible sticky button is faded out or hidden too. This only happens when
            // detailContainer exists.
            if (ViewUtils.isVisible(stickyContainer)) {
                if (animate) {
                    val anim: Animation =
                        AnimationUtils.loadAnimation(this@ConnectionDetailsScreen.context, R.anim.haf_fade_out)
                    anim.setAnimationListener(ShowAfterAnimationListener(false))
                    stickyContainer!!.startAnimation(anim)
                } else {
                    ViewUtils.setVisible(stickyContainer, false)
                }
            }
        }

        // handle navigation banners visibility
        requireActivity().setNavigationBannerActivated(mapScreen!!.supportsNavigationBanner())

        // animating stays true until 300 ms after the fade ends. Without animation it is false at
        // once.
        animating = animate
        Webbug.trackScreen(
            requireActivity(),
            "map",
            Webbug.KeyValue("type", "tripdetails")
        )
    }

    /**
     * Collects, for each section in order, the departure point, the polyline points and the
     * arrival point, then adds a banner with that list to each TRM placeholder it finds. Nothing
     * happens for a null connection or a fragment that is not added.
     */
    fun showTrmBanners(connection: Connection2?) {
        connection?.let {
            if (!isAdded) {
                return
            }
            val airs = mutableListOf<GeoPoint>()
            HafaslibUtils.sections(connection).forEach { section ->
                val polyline = section.getPolyline()
                section.getDeparture().location.geoPoint?.let { airs += it }
                if (polyline.hasPoints()) airs.addAll(polyline.getPoints())
                section.getArrival().location.geoPoint?.let { airs += it }
            }

            val activity = requireActivity()
            val topLayout: ViewGroup? =
                requireActivity().findViewById(de.talnolor.common.R.id.trm_main_container_top)
            val bottomLayout: ViewGroup? =
                requireActivity().findViewById(de.talnolor.common.R.id.trm_main_container_bottom)
            val trmService = TrmServiceHolder.service
            topLayout
                ?.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_top)
                ?.let { bannerPlaceholderTop ->
                    trmService.addBanner(
                        activity,
                        bannerPlaceholderTop,
                        TrmBannerPosition.valueOf("CONNECTION_DETAILS_TOP"),
                        airs
                    )
                }
            bottomLayout
                ?.findViewById<ViewGroup>(de.talnolor.common.R.id.trm_main_banner_placeholder_bottom)
                ?.let { bannerPlaceholderBottom ->
                    trmService.addBanner(
                        activity,
                        bannerPlaceholderBottom,
                        TrmBannerPosition.valueOf("CONNECTION_DETAILS_BOTTOM"),
                        airs
                    )
                }
            // Both containers are made visible even when one of the placeholders was missing.
            ViewUtils.setVisible(topLayout, true)
            ViewUtils.setVisible(bottomLayout, true)
        }
    }

    /**
     * Update the menu actions according to the current state.
     */
    fun updateMenuActions() {
        // In list view, the map menu action follows DETAILS_MAP_COMMAND and the list action is
        // hidden. In map view, only the list action shows. Both actions must already exist from
        // onCreate.
        if (!mapVisible) {
            val mapCommand = AppConfig.instance.getBoolean("DETAILS_MAP_COMMAND", false)
            mapMenuAction!!.setVisible(mapCommand)
            listMenuAction!!.setVisible(false)
        } else {
            listMenuAction!!.setVisible(true)
            mapMenuAction!!.setVisible(false)
        }
    }

    /**
     * Get the current connection.
     */
    fun getConnection(): Connection2? {
        // Returns null when no holder has been posted yet; the nullable cast also accepts a null
        // value.
        val holder = detailViewModel.connection.value as ConnectionHolder?
        return holder?.connection
    }

    /**
     * The result that the shown connection belongs to; isHybridRefresh reads it.
     */
    fun getConnectionPart(): ConnectionResult? {
        val holder = detailViewModel.connection.value as ConnectionHolder?
        return holder?.result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.haf_title_conn_details)
        menuEnabled = true

        val arguments = requireArguments()
        // The scope name argument falls back to this fragment's own scope name.
        scopeName = arguments.getString(
            "ScopedViewModels.scopeName",
            ScopedViewModels.getScopeName(this)
        )
        mapActionAsBack =
            arguments.getBoolean(ARGS_MAP_ACTION_AS_BACK)
        // An offline flag set before creation takes precedence over the argument.
        if (forOffline == null) {
            forOffline = arguments.getBoolean(ARGS_OFFLINE)
        }
        aboId = arguments.getString(ARGS_ABOID)

        // The abo manager lives at activity level under the named scope, while the screen state,
        // tariff and list view models are scoped to this fragment.
        pushAboManager = ScopedViewModels.of(requireActivity(), this, scopeName)
            .get(PushAboManager::class.java)
        screenViewModel = ScopedViewModels.of(this).get(ScreenStateViewModel::class.java)
        tariffViewModel =
            ScopedViewModels.of(this).get(TariffOverviewViewModel::class.java)

        // Results posted under DETAILS_SUBSCRIPTION_COMPLETE go to SubscriptionCompleteListener.
        FragmentResultManager.instance.setListener(
            DETAILS_SUBSCRIPTION_COMPLETE,
            this,
            SubscriptionCompleteListener(this, 0)
        )

        // detailViewModel has to exist before shouldRefresh runs below, because that check reads
        // the connection result. With no result yet, isHybridRefresh is false.
        detailViewModel = ConnectionDetailsViewModel.forScreen(requireActivity(), this)

        viewModel = ScopedViewModels.of(this).get(ConnectionListViewModel::class.java)

        if (arguments.containsKey(ARGS_REQUEST_PARAMS)) {
            requestParams = arguments.getRequestParams(ARGS_REQUEST_PARAMS) as ConnectionRequest?
        }

        // The RTL flag is read once here, and the head pager uses it to reverse positions.
        rtl = AppUtils.isRtl(requireContext())
        val uiConfig: UiConfig = UiConfig.getInstance(context)
        headerAdapter =
            InfoMessageAdapter(
                context,
                uiConfig.getMessages(HEADER_KEY),
                null, false
            )
        footerAdapter =
            InfoMessageAdapter(
                context,
                uiConfig.getMessages(FOOTER_KEY),
                null, false
            )

        updateReceiver = UpdateReceiver()

        // The refresh menu action is added only when refresh is enabled globally and shouldRefresh
        // allows it.
        if (AppConfig.instance.isRefreshEnabled() && shouldRefresh()) {
            addMenuAction(RefreshMenuAction(10, ScreenRefreshAction(this, 1)))
        }

        // With DETAILS_EXPORT_COMMAND on, export sits in the menu, and isExportEnabled then hides
        // the quick-action export.
        if (AppConfig.instance.getBoolean("DETAILS_EXPORT_COMMAND", false)) {
            addSimpleMenuAction(
                R.string.haf_details_export,
                R.drawable.haf_action_share,
                5,
                ExportMenuAction(0, this)
            )
        }
        // Both the map and the list actions are always created; updateMenuActions decides which
        // one is visible.
        mapMenuAction = addSimpleMenuAction(
            R.string.haf_show_map,
            R.drawable.haf_action_map,
            5,
            ShowMapMenuAction(this, 1)
        )
        listMenuAction = addSimpleMenuAction(
            R.string.haf_show_list,
            R.drawable.haf_action_connection,
            5,
            ShowListMenuAction(this, 1)
        )

        updateMenuActions()

        // The three permission launchers are registered during onCreate, because activity result
        // launchers must be registered before the fragment reaches the CREATED state. onDestroy
        // unregisters them.
        permissionLauncher =
            registerForActivityResult(RequestPermissionsContract(), PermissionResultCallback(this))
        pushPermissionLauncher =
            registerForActivityResult(RequestPermissionsContract(), PushPermissionCallback(this)::onResult)
        reminderPermissionLauncher =
            registerForActivityResult(RequestPermissionsContract(), ReminderPermissionResultCallback(1, this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        actionState = QuickActionCallbacks()

        val view = inflater.inflate(R.layout.haf_screen_connection_details, container, false) as ViewGroup
        rootView = view
        detailContainer = view.findViewById(R.id.view_connection_detail_container)
        // swipeRefresh is null when the container is not a SwipeRefreshLayout, and in that case no
        // pull-to-refresh listener is set.
        swipeRefresh = detailContainer as? SwipeRefreshLayout
        connectionHead = view.findViewById<ConnectionView>(R.id.connection_detail_head)!!
        // The head starts out invisible, with its walk info hidden.
        connectionHead.visibility = View.INVISIBLE
        connectionHead.setWalkInfoVisible(false)
        connectionList = view.findViewById(R.id.list_connection)
        upperMessageList =
            view.findViewById<CustomListView>(R.id.rt_upper_message_list)
        lowerMessageList =
            view.findViewById<CustomListView>(R.id.rt_lower_message_list)
        quickActions =
            view.findViewById(R.id.connection_detail_navigation_quickactions)
        tariffProgress = view.findViewById<ProgressBar>(R.id.progress_load_tariffs)
        soTHint = SoTHint(view.findViewById<View>(R.id.sot_hint_layout))
        offlineText = view.findViewById<TextView>(R.id.text_offline)
        showAlternativesButton = view.findViewById<View>(R.id.button_show_alternatives)
        showAlternativesButton?.setOnClickListener(
            ShowAlternativesClickListener()
        )
        headPager =
            view.findViewById<ViewPager>(R.id.connection_detail_head_pager)!!
        // Page changes in the head pager switch the shown connection within the same result.
        headPager.addOnPageChangeListener(HeadPagerChangeListener())
        headIndicator =
            view.findViewById<TabLayout>(R.id.connection_detail_head_pager_indicator)

        // Pull-to-refresh reloads the connection details.
        swipeRefresh?.let {
            it.setOnRefreshListener(RefreshListener())
            SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh)
        }

        actionState = QuickActionCallbacks()
        connectionList!!.setOnItemClickListener(ItemClickListener())
        upperMessageList?.let {
            it.setAdapter(headerAdapter)
            it.setOnItemClickListener(MessageItemClickListener(context))
        }
        lowerMessageList?.let {
            it.setAdapter(footerAdapter)
            it.setOnItemClickListener(MessageItemClickListener(context))
        }

        // Each quick-action button gets its own listener, and actionState decides which buttons
        // are shown.
        quickActions?.let {
            it.setActionState(actionState)
            it.setPushListener(PushClickListener())
            it.setExportListener(ShareClickListener())
            it.setCalendarListener(CalendarClickListener())
            it.setMapListener(MapClickListener())
            it.setSaveListener(SaveClickListener())
            it.setExtContentTariffsListener(TariffClickListener())
        }

        // A view recreated while the map was visible shows the map again at once, without
        // animation.
        if (mapVisible) {
            showMap(false)
        }

        // Show notes in the details view.
        val noteText = view.findViewById<TextView>(R.id.text_note)
        // A note that contains URL spans gets LinkMovementMethod, so its links can be tapped.
        if (noteText != null) {
            val text = StringUtils.getNoteText(requireContext())
            noteText.text = text
            if (TalnolorTextUtils.containsUrlSpan(text)) {
                noteText.movementMethod = LinkMovementMethod.getInstance()
            }
        }

        // Show realtime legend in the detail view.
        val realtimeLegend = view.findViewById<TextView>(R.id.text_legend)
        // The realtime legend is filled only in REAL_ICON legend mode.
        if (MainConfig.instance.getLegendMode() === MainConfig.LegendMode.REAL_ICON) {
            ViewUtils.setTextAndVisibility(realtimeLegend, StringUtils.getRealTimeNoteText(requireContext()))
        }

        stickyContainer =
            view.findViewById(R.id.button_external_content_sticky_container)
        val externalButtonSticky =
            view.findViewById<Button>(R.id.button_external_content_sticky)
        val externalButton =
            view.findViewById<Button>(R.id.button_external_content)
        val showTariffListButton =
            view.findViewById<Button>(R.id.button_show_tariff_list)
        val tariffList =
            view.findViewById<RecyclerView>(R.id.list_overview_tariff)
        val tariffInfoBox =
            view.findViewById<RecyclerView>(R.id.list_tariff_infobox_groups)

        // Setup live data bindings
        viewLifecycleOwner.let { lifecycleOwner ->
            tariffViewModel.secondaryLink.observe(
                lifecycleOwner,
                ExternalButtonObserver(this, externalButton)
            )
            tariffViewModel.primaryLink.observe(
                lifecycleOwner,
                StickyButtonObserver(1, this, externalButtonSticky)
            )

            // Visibility and text of the tariff buttons and lists follow the tariff view model.
            // The bindings use viewLifecycleOwner, so they end when the view does.
            BindingUtils.bindVisibleOrGone(stickyContainer!!, lifecycleOwner, tariffViewModel.primaryLinkVisible)
            BindingUtils.bindVisibleOrGone(externalButton!!, lifecycleOwner, tariffViewModel.secondaryLinkVisible)
            BindingUtils.bindVisibleOrGone(tariffList!!, lifecycleOwner, tariffViewModel.footerButtonVisible)
            BindingUtils.bindVisibleOrGone(tariffInfoBox!!, lifecycleOwner, tariffViewModel.showEmptyState)
            BindingUtils.bindVisibleOrGone(showTariffListButton!!, lifecycleOwner, tariffViewModel.footerButtonVisible)
            BindingUtils.bindText(showTariffListButton, lifecycleOwner, tariffViewModel.footerButtonText)
            tariffViewModel.footerLink.observe(lifecycleOwner, ExternalButtonObserver(this, showTariffListButton))

            BindingUtils.bindText(externalButtonSticky!!, lifecycleOwner, tariffViewModel.primaryLinkText)
            BindingUtils.bindText(externalButton, lifecycleOwner, tariffViewModel.secondaryLinkText)

            tariffViewModel.tariff.observe(
                lifecycleOwner,
                TariffObserver(this, tariffList)
            )

            // In SIMPLE tariff layout mode, the tariff list gets a transparent background.
            if (MainConfig.instance.getTariffLayoutMode() === MainConfig.TariffLayoutMode.SIMPLE) {
                tariffList!!.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.haf_transparent
                    )
                )
            }

            tariffViewModel.entries.observe(
                lifecycleOwner,
                BooleanObserver(this, tariffInfoBox)
            )
        }

        // The adapter gets the interval, section and screen callbacks. Its update timer starts
        // here only when enabled; onPause stops it and onResume starts it again.
        val detailsAdapter = ConnectionDetailsAdapter(requireActivity(), FragmentNavigator.get(this))
        adapter = detailsAdapter
        detailsAdapter.intervalListener = IntervalSubscribeListener(this)
        detailsAdapter.sectionListener = SectionActionListener(this)
        detailsAdapter.callbacks = EmptyAdapterListener()
        if (detailsAdapter.timerEnabled) {
            detailsAdapter.updater.setTimer()
        }

        connectionList!!.setAdapter(adapter)

        // Every new holder posted to detailViewModel is handed to ConnectionObserver.
        detailViewModel.connection.observe(viewLifecycleOwner, ConnectionObserver(this))

        addOnBackPressed(DetailsBackPressedHandler(this))

        // Loading, error, loaded and result events of the list view model are observed only while
        // the view exists.
        viewModel.isLoading.observe(viewLifecycleOwner, ConnectionLoadObserver(this))
        viewModel.error.observe(viewLifecycleOwner, ConnectionErrorObserver(this))
        viewModel.loadedEvent.observeEvent(viewLifecycleOwner, ConnectionEventObserver(this))
        viewModel.resultEvent.observeEvent(viewLifecycleOwner, ConnectionResultEventObserver(this))

        return rootView
    }

    /**
     * mapScreen is dropped only here, so a recreated view can reuse the same map. The permission
     * launchers are unregistered as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        mapScreen = null
        pushPermissionLauncher?.unregister()
        permissionLauncher?.unregister()
        reminderPermissionLauncher?.unregister()
    }

    /**
     * Listeners set in onCreateView are detached from the views, the receiver and pager listeners
     * are removed, and adapter is set to null, which makes ItemClickListener return early.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        quickActions?.let {
            it.setPushListener(null)
            it.setExportListener(null)
            it.setCalendarListener(null)
            it.setMapListener(null)
            it.setNavigateListener(null)
            it.setSaveListener(null)
            it.setExtContentTariffsListener(null)
        }

        swipeRefresh?.setOnRefreshListener(null)
        connectionList?.setOnItemClickListener(null)
        lowerMessageList?.setOnItemClickListener(null)
        upperMessageList?.setOnItemClickListener(null)

        LocalBroadcasts.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)
        headPager.clearOnPageChangeListeners()
        headIndicator?.setupWithViewPager(null)

        adapter = null
    }

    /**
     * The adapter timer is stopped before super.onPause, the receiver is unregistered, and
     * animating is reset so a fade interrupted by the pause does not leave it set.
     */
    override fun onPause() {
        adapter?.let { it.updater.unsetTimer() }
        super.onPause()
        LocalBroadcasts.getInstance(requireContext()).unregisterReceiver(updateReceiver!!)

        animating = false
    }

    /**
     * Each resume adds TRM banners for the current connection again, refreshes the view, restarts
     * the adapter timer when enabled and registers for UPDATE_UI broadcasts.
     */
    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tripplanner-details")
        NotificationHelper.getInstance(requireContext()).cancel(3)

        showTrmBanners(getConnection())

        refreshView()

        adapter?.let {
            if (it.timerEnabled) {
                it.updater.setTimer()
            }
        }

        LocalBroadcasts.getInstance(requireContext())
            .registerReceiver(updateReceiver!!, IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI"))
    }

    override fun onStart() {
        super.onStart()

        // Navigation state is observed from onStart on; mapMenuAction must already exist from
        // onCreate.
        NavigationManagerProvider.observe(this, NavigationStateCallback(this))

        mapMenuAction!!.isEnabled = true
    }

    override fun onStop() {
        super.onStop()
        // The listener held in navigationListener is removed from its own navigator and then
        // dropped; that navigator must be non-null whenever a listener is held.
        navigationListener?.let {
            it.navigator!!.removeListener(it)
        }
        navigationListener = null
    }

    /**
     * Retrieve the push abo from the current displayed connection.
     */
    fun getPushAbo(): PushAbo? {
        // With a connection and no aboId, or an aboId that has no registered abo, the connection's
        // own abo is returned. In every other case, including a null connection, the result is the
        // lookup by aboId.
        val conn = getConnection()
        val manager = PushAboRegistry.getInstance()
        if (conn != null) {
            aboId?.let {
                if (!manager.hasAbo(it)) {
                    // no abo is registered under this id, so we take the abo of the connection.
                    return manager.findConnectionAbo(conn)
                }
            } ?: run {
                return manager.findConnectionAbo(conn)
            }
        }
        return manager.findAbo(aboId)
    }

    /**
     * While the map is shown, the map screen decides; otherwise the base class does.
     */
    override fun supportsNavigationBanner(): Boolean {
        if (mapVisible) {
            val screen = mapScreen
            if (screen != null) {
                return screen.supportsNavigationBanner()
            }
        }
        return super.supportsNavigationBanner()
    }

    /**
     * True only in hybrid data mode, when the current result exists and is marked local.
     */
    fun isHybridRefresh(): Boolean {
        val result = getConnectionPart()
        return AppConfig.instance.getDataMode() === MainConfig.DataMode.HYBRID && result != null && result.isLocal()
    }

    /**
     * Refresh needs REFRESH_DETAIL_SCREEN_ENABLED, a data mode other than offline, and no local
     * result in hybrid mode.
     */
    fun shouldRefresh(): Boolean {
        val settings = AppConfig.instance
        return settings.getBoolean("REFRESH_DETAIL_SCREEN_ENABLED", false) &&
                settings.getDataMode() !== MainConfig.DataMode.OFFLINE &&
                !isHybridRefresh()
    }

    /**
     * Any matching broadcast refreshes the view, whatever the intent contains.
     */
    inner class UpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshView()
        }
    }

    /**
     * QuickActions interface implementation. Defines states for how the buttons in the bottom
     * quickbar can be displayed
     */
    inner class QuickActionCallbacks : QuickactionView.Actions() {

        @JvmField
        val settings: AppConfig = AppConfig.instance
        @JvmField
        var saveCalendar = false

        /**
         * Text of the tariff's external link, or null when there is no tariff or no link.
         */
        override fun getExternalContentText(): String? {
            val t = tariffViewModel.tariff.value
            val tariffButton = t?.externalLink
            return tariffButton?.text
        }

        /**
         * The calendar button follows DETAILS_SAVE_CALENDAR.
         */
        override fun isCalendarEnabled(): Boolean {
            return settings.getBoolean("DETAILS_SAVE_CALENDAR", false)
        }

        /**
         * The quick-action export shows only when export is not already a menu command and at
         * least one channel is on: email (default on), SMS (default on and only if SMS is
         * available), calendar (default on) or location (default off).
         */
        override fun isExportEnabled(): Boolean {
            return !settings.getBoolean("DETAILS_EXPORT_COMMAND", false) && (settings.getBoolean(
                "EXPORT_DIALOG_EMAIL",
                true
            )
                    || settings.getBoolean("EXPORT_DIALOG_SMS", true) && AppUtils.isSMSAvailable(
                requireContext()
            )
                    || settings.getBoolean("EXPORT_DIALOG_CALENDAR", true) || settings.getBoolean(
                "EXPORT_DIALOG_LOCATION", false
            ))
        }

        override fun isExternalContentEnabled(): Boolean {
            return tariffViewModel.tariff.value?.externalLink != null
        }

        /**
         * The map button needs USE_MAPS and is hidden when the map is a menu command instead.
         */
        override fun isMapEnabled(): Boolean {
            return settings.getBoolean("USE_MAPS", true) && !settings.getBoolean(
                "DETAILS_MAP_COMMAND",
                false
            )
        }

        /**
         * Navigate shows only in navigation mode 2 and only when saveCalendar is true.
         */
        override fun isNavigateEnabled(): Boolean {
            return settings.getNavigationMode() == 2 && saveCalendar
        }

        /**
         * Push needs a connection and either push feature 1 or 2, or push availability together
         * with DETAILS_NEW_PUSH_ACTIVATION. When PUSH_HIDE_FOR_IV_CONNECTIONS is on, walk-only,
         * bike-only and car-only connections are excluded.
         */
        override fun isPushEnabled(): Boolean {
            val con = getConnection()
            return con != null && (settings.hasPushFeature(1)
                    || settings.hasPushFeature(2)
                    || settings.isPushAvailable() &&
                    settings.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false))
                    && (!AppConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false)
                    || !isGisOnly(con))
        }

        /**
         * Saving needs a connection with a reconstruction key and ENABLE_STORED_CONNECTIONS.
         */
        override fun isSaveEnabled(): Boolean {
            val con = getConnection()
            return con != null && con.reconstructionKey != null && settings.getBoolean(
                "ENABLE_STORED_CONNECTIONS",
                false
            )
        }
    }

    inner class ShowAlternativesClickListener : View.OnClickListener {
        /**
         * Nothing happens without both a connection and request params.
         */
        override fun onClick(v: View?) {
            getConnection()?.let { con ->
                requestParams?.let {
                    // search again with a copy of the request params, based on the current connection
                    val r = ParamsSerializer.deserialize(ConnectionRequest::class.java, it.serialize(0))!!
                    // The copy is marked as an alternative search based on the current
                    // connection's reconstruction key; the original requestParams stays unchanged.
                    r.alternativeSearch = true
                    r.baseReconstructionKey = con.reconstructionKey
                    val args = ConnectionOverviewFragment.Companion.Arguments.createArguments(
                        r, false, false, null, true, false
                    )
                    val cov = ConnectionOverviewFragment()
                    cov.arguments = args
                    FragmentNavigator.get(this@ConnectionDetailsScreen).push(
                        cov,
                        7
                    )
                }
            }
        }
    }

    inner class HeadPagerChangeListener : ViewPager.OnPageChangeListener {
        /**
         * Set by any scroll callback with a nonzero pixel offset and cleared when a page settles.
         */
        @JvmField
        var isUserInitiated = false

        override fun onPageScrollStateChanged(state: Int) {
        }

        override fun onPageSelected(position: Int) {
        }

        /**
         * A settle at offset 0 counts only after at least one callback with a nonzero offset, so a
         * page change that reports only offset 0 is ignored. Without a holder or a result nothing
         * happens.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            val holder =
                detailViewModel.connection.value as ConnectionHolder? ?: return
            val selectedConnectionPart =
                holder.result ?: return

            if (positionOffsetPixels != 0) {
                isUserInitiated = true
                return
            }

            if (!isUserInitiated) {
                return
            }

            isUserInitiated = false
            // the pager shows the connections in reverse order for right-to-left layouts
            val idFromAdapter =
                selectedConnectionPart.getConnectionCount() - 1 - position

            // Example: with four connections in RTL, position 0 gives index 4 - 1 - 0 = 3. In LTR,
            // the position is used as is.
            val newConnection = selectedConnectionPart.getConnection(if (rtl) idFromAdapter else position)
            // The view model is updated only when the page shows a different connection instance,
            // and the holder's search context is kept.
            if (newConnection !== holder.connection) {
                detailViewModel.setConnection(newConnection, holder.searchContext)
            }
        }
    }

    inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            loadConnectionDetails()
        }
    }

    inner class ItemClickListener : CustomListView.OnItemClickListener {
        override fun onItemClick(position: Int, view: View?, listView: CustomListView?) {
            // Taps after onDestroyView, when adapter is null, are ignored.
            if (adapter == null) {
                return
            }
            val tag: Any? = view?.tag
            if (tag is ConSection) {
                val section = tag
                adapter?.let {
                    showStopDetail(it.connection, section)
                }
            } else if (tag is GisSection) {
                // A GIS section opens a fresh map screen whose view model and observer are set up
                // before the connection is added and zoomed.
                val section: Section = tag
                if (adapter != null) {
                    val screen: MapScreen = MapScreen.newInstance("default")
                    mapViewModel =
                        MapViewModel.forScreen(requireActivity(), screen)
                    screen.lifecycle.addObserver(lifecycleObserver)

                    // we need to pass zoom information to the map and then navigate to next fragment
                    val conn: Connection2? = adapter!!.connection
                    val owner = this@ConnectionDetailsScreen.viewLifecycleOwner
                    if (mapViewModel != null) {
                        if (conn != null) {
                            awaitDeferred(
                                conn.enrichAsync(requireContext(), owner),
                                ConnectionEnrichedCallback(this@ConnectionDetailsScreen, conn, owner),
                                owner
                            )
                        }
                        mapViewModel!!.removeFromMap(mapConnection)
                        mapConnection = conn
                        if (conn != null) {
                            awaitDeferred(
                                mapViewModel!!.addToMapAsync(conn),
                                ConnectionMapCallback(this@ConnectionDetailsScreen, conn),
                                owner
                            )
                        }
                    }

                    // The map zooms to the bounds of the polyline when it has points; otherwise it
                    // zooms to the bounds of the departure and arrival points.
                    val polyline = section.getPolyline()
                    if (polyline.hasPoints() && !polyline.getPoints().isEmpty()) {
                        val positions = polyline.getPoints()
                            .toTypedArray<GeoPoint>()
                        mapViewModel!!.zoomToPosition(ZoomPositionBuilder().setBoundsValue(*positions))
                    } else mapViewModel!!.zoomToPosition(
                        ZoomPositionBuilder().setBoundsValue(
                            section.getDeparture().location.requireGeoPoint(), section.getArrival().location
                                .requireGeoPoint()
                        )
                    )

                    FragmentNavigator.get(this@ConnectionDetailsScreen)
                        .push(screen, 7)
                }
            } else if (tag is StopOver) {
                // A stop-over opens stop info in INFO mode at its location.
                val stopOver = tag
                val currentAdapter = adapter
                if (currentAdapter != null) {
                    val connection: Connection2? = currentAdapter.connection
                    val request = StopInfoRequest(null, StopInfoMode.INFO)
                    val location = stopOver.location
                    // Times of -1 or less count as missing. The departure time is used first, then
                    // the arrival time, each on the connection's date. Example: departure -1 and
                    // arrival 600 give the connection date at 600. With both missing, the time
                    // stays null unless REQUEST_NOW_SETS_NOW_MODE is off, which gives the current
                    // time.
                    var time = stopOver.departureTime
                    var dateTime: TalnolorDateTime? = null
                    // use the departure time, else the arrival time, else the configured now mode
                    if (time <= -1) {
                        time = stopOver.arrivalTime
                        if (time <= -1) {
                            if (!AppConfig.instance.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                                dateTime = TalnolorDateTime()
                            }
                        } else {
                            dateTime = connection!!.getDate().atTime(time)
                        }
                    } else {
                        dateTime = connection!!.getDate().atTime(time)
                    }
                    val stopScreen = StopInfoScreens.create(request, location, dateTime)
                    FragmentNavigator.get(this@ConnectionDetailsScreen)
                        .push(stopScreen, 7)
                }
            }
        }
    }

    inner class PushClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("push-pressed")

            // With the new activation, NewPushActivationRunnable runs on a background thread.
            // Otherwise the push state is loaded asynchronously and handed to PushStateCallback.
            if (AppConfig.instance.getBoolean("DETAILS_NEW_PUSH_ACTIVATION", false)) {
                ConcurrencyUtils.runOnBackgroundThread(NewPushActivationRunnable(this@ConnectionDetailsScreen, 2))
            } else {
                async(PushStateLoader(this@ConnectionDetailsScreen), PushStateCallback(this))
            }
        }
    }

    inner class ShareClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            Webbug.trackEvent("share-pressed")
            showExportDialog()
        }
    }

    inner class CalendarClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes a CalendarExport of the shown connection to ExportHelper; without a
            // connection nothing happens.
            val con = getConnection() ?: return
            Webbug.trackEvent("calendar-pressed")
            ExportHelper.export(
                requireContext(),
                CalendarExport(con)
            )
        }
    }

    inner class MapClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            Webbug.trackEvent("map-pressed")

            // The map is shown with animation, and only when it is not visible yet.
            if (!mapVisible) {
                showMap(true)
            }
        }
    }

    inner class SaveClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The save button toggles. A stored connection is deleted with an undo action, an
            // expired one is refused with a toast, and any other is stored.
            val con = getConnection() ?: return

            // We check if the connection is already stored, then we remove it
            if (History.isStored(con)) {
                Webbug.trackEvent("mytrips-deleted")
                History.delete(con, true)
                quickActions!!.setSaveButtonState(false)
                val snackbar =
                    SnackbarUtils.createSnackbar(detailContainer, R.string.haf_toast_connection_erased, Snackbar.LENGTH_LONG)
                snackbar.setAction(R.string.haf_undo, UndoDeleteListener(0, this@ConnectionDetailsScreen, con))
                snackbar.show()
            } else if (isConnectionExpired(con)) {
                // An expired connection is still tracked as saved, but it is not stored.
                Webbug.trackEvent("mytrips-saved")
                UiUtils.showToast(
                    context,
                    R.string.haf_toast_connection_not_stored_expired
                )
            } else {
                Webbug.trackEvent("mytrips-saved")
                // With STORED_CONNECTIONS_SHOW_DIALOG on, storing goes through
                // StoreConnectionRunnable on a background thread; otherwise it is added to History
                // directly and the button shows stored.
                if (AppConfig.instance.getBoolean("STORED_CONNECTIONS_SHOW_DIALOG", false)) {
                    // Dialog Warning
                    ConcurrencyUtils.runOnBackgroundThread(
                        StoreConnectionRunnable(this@ConnectionDetailsScreen, con)
                    )
                } else if (!History.isStored(con)) {
                    History.add(HistoryConnection(con), storeTime)
                    quickActions!!.setSaveButtonState(true)
                    SnackbarUtils.createSnackbar(detailContainer, R.string.haf_toast_connection_stored, Snackbar.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    inner class TariffClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // The external link gets the current connection and request params before it is
            // opened.
            val tariffOverview = tariffViewModel.tariff.value
            val button = tariffOverview?.externalLink
            if (button != null) {
                button.setConnection(getConnection())
                button.setRequestParams(requestParams)
                ExternalLinkResolver.open(
                    requireActivity(),
                    button,
                    FragmentNavigator.get(this@ConnectionDetailsScreen),
                    "tariffcontent-bar-pressed"
                )
            }
        }
    }

    inner class EmptyAdapterListener : ConnectionDetailsAdapter.Callbacks {
        /**
         * Gives the adapter access to this screen through screen.
         */
        override val screen get() = this@ConnectionDetailsScreen
    }

    inner class NavigationBannerListener : NavigationStateListener {
        @JvmField
        var navigator: ConnectionNavigator? = null

        /**
         * Ordinals 0 and 3 re-check navigability directly. Ordinal 18 first starts
         * NavigationUpdateRunnable and then re-checks. Every other state returns true with no
         * change.
         */
        override fun onStateChanged(state: NavigationState): Boolean {
            val ordinal = state.ordinal
            // only these states change whether the connection can be navigated
            if (ordinal != 0 && ordinal != 3) {
                if (ordinal != 18) {
                    return true
                }
                ConcurrencyUtils.runOnBackgroundThread(NavigationUpdateRunnable(1, this@ConnectionDetailsScreen))
            }
            // The navigate button and navigateEnabled both follow canNavigate for the current
            // connection and this listener's navigator.
            val enabled: Boolean = canNavigate(getConnection(), navigator)
            quickActions!!.setNavigateButtonState(enabled)
            navigateEnabled = enabled
            return true
        }

        override fun onProgressChanged(current: Int, total: Int) {
        }
    }

    inner class HideAfterAnimationListener(@JvmField val notVisibleView: ViewGroup) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        /**
         * The list is hidden and mapVisible is set only when the fade ends; animating is cleared
         * 300 ms later.
         */
        override fun onAnimationEnd(animation: Animation) {
            notVisibleView.visibility = View.GONE

            mapVisible = true
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    animating = false
                    handler.removeCallbacks(this)
                }
            }, 300)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    inner class ShowAfterAnimationListener(@JvmField val visible: Boolean) :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        /**
         * Sets the sticky container's visibility once its animation ends.
         */
        override fun onAnimationEnd(animation: Animation) {
            ViewUtils.setVisible(stickyContainer, visible)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    inner class ShowAfterAnimationListener2 :
        Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        /**
         * Counterpart of HideAfterAnimationListener: marks the map as hidden when the animation
         * ends, updates the menus and clears animating 300 ms later.
         */
        override fun onAnimationEnd(animation: Animation) {
            mapVisible = false
            updateMenuActions()
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    animating = false
                    handler.removeCallbacks(this)
                }
            }, 300)
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    class LabeledAction(@JvmField val label: String, @JvmField val action: Runnable?) {
        /**
         * The label is the string form, so anything that renders this through toString shows the
         * label.
         */
        override fun toString(): String {
            return label
        }
    }

    inner class NavigateClickListener(navigator: DefaultConnectionNavigator) :
        View.OnClickListener {
        @JvmField
        val navigator: ConnectionNavigator = navigator

        /**
         * Nothing happens without a connection or when NavigationPreconditions blocks it. If
         * canNavigate holds, the map opens. If the navigator is active with another connection,
         * location access is ensured before StartNavigationAction runs. Otherwise the options
         * dialog comes first and the navigation then starts on a background thread.
         */
        override fun onClick(v: View?) {
            Webbug.trackEvent("navigate-pressed")
            val conn: Connection2? = getConnection()
            if (conn != null && !NavigationPreconditions.isBlocked(conn)) {
                if (canNavigate(conn, navigator)) {
                    openMap()
                } else if (navigator.isActive) {
                    NavigationPreconditions.ensureLocationAccess(
                        context,
                        true,
                        StartNavigationAction(conn, navigator, this@ConnectionDetailsScreen)
                    )
                } else {
                    askNavigationOptions(Runnable {
                        ConcurrencyUtils.runOnBackgroundThread(
                            StartNavigationRunnable(conn, navigator, this@ConnectionDetailsScreen)
                        )
                    })
                }
            }
        }
    }

    companion object {
        /** No id (of a push abo or a map item). */
        const val NO_ID = -1
        private const val HEADER_KEY = "ConnectionDetailsHeader"
        private const val FOOTER_KEY = "ConnectionDetailsFooter"
        /**
         * Result key for SubscriptionCompleteListener, registered in onCreate.
         */
        private const val DETAILS_SUBSCRIPTION_COMPLETE = "connDetailSubscriptionComplete"
        /**
         * Argument keys read in onCreate: request params, offline flag, map action as back, and
         * abo id.
         */
        private const val ARGS_REQUEST_PARAMS = "de.talnolor.arguments.details.requestParams"
        private const val ARGS_OFFLINE = "de.talnolor.arguments.details.forOfflineconnection"
        private const val ARGS_MAP_ACTION_AS_BACK = "de.talnolor.arguments.details.mapActionAsBack"
        private const val ARGS_ABOID = "de.talnolor.arguments.details.aboId"

        /**
         * Show the subscription state message with the icon of the given resource id in the given container.
         */
        @JvmStatic
        fun showSubscriptionMessage(iconId: Int, cdet: ViewGroup, trainNumber: String?) {
            // The first call inflates the stub, which takes the stub's place in the layout; later
            // calls find the inflated view by its own id. With neither found, nothing is shown.
            val view = if ((cdet.findViewById<View>(
                    R.id.stub_subscription_state_message
                ) != null)
            ) (cdet
                .findViewById<View>(R.id.stub_subscription_state_message) as ViewStub).inflate()
            else cdet
                .findViewById<View>(R.id.subscription_state_message)

            if (view != null) {
                (view.findViewById<View>(R.id.attribute_icon) as ImageView)
                    .setImageResource(iconId)
                (view.findViewById<View>(R.id.attribute_text) as TextView)
                    .setText(trainNumber)
                view.visibility = View.VISIBLE
            }
        }

        /**
         * Returns the map screen to show
         *
         * @param con a section, or null for the whole connection
         * @param title Screen title
         * @return The map screen to show
         */
        @JvmStatic
        fun createMapScreen(con: Section?, title: String?): MapScreen {
            var drawerContentFragment: MapScreen = MapScreen.newInstance("default")

            // Only the whole-connection map with DETAILS_MAP_SWIPE_ENABLED becomes a
            // MapNavigationScreen, with its start/stop button hidden and its details action not
            // acting as back; any other case gets a plain default MapScreen.
            if (AppConfig.instance.getBoolean(
                    "DETAILS_MAP_SWIPE_ENABLED",
                    false
                ) && con == null
            ) {
                drawerContentFragment = MapNavigationScreen()
                val arguments: Bundle =
                    MapScreen.createArguments("default", null, 30)
                arguments.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", true)
                arguments.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                arguments.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                drawerContentFragment.setArguments(arguments)
            }
            drawerContentFragment.setTitle(title)
            return drawerContentFragment
        }

        /**
         * Check if a given connection is already expired.
         */
        @JvmStatic
        fun isConnectionExpired(conn: Connection2): Boolean {
            // A connection counts as expired two hours after its departure. Example: a 10:00
            // departure is expired from just after 12:00 on the same date.
            val currTime = conn.getDate().atTime(conn.getDeparture().departureTime)
            currTime.addMinutes(120)
            return currTime.isPast()
        }

        /**
         * Whether the connection is the active one and its navigation is running.
         */
        @JvmStatic
        fun canNavigate(conn: Connection2?, nav: ConnectionNavigator?): Boolean {
            // The checks short-circuit, so the repository lookup and nav are reached only in
            // navigation mode 2, and nav only when the connection is in the active connection
            // repository.
            return AppConfig.instance.getNavigationMode() == 2 && History
                .getActiveConnectionRepository()
                .getItem(conn) != null && nav!!.isActive
        }

        /**
         * Checks the GisType of a Connection
         *
         * @param con the Object which should be checked
         * @return whether the connection is walk, bike or car only
         */
        @JvmStatic
        fun isGisOnly(con: Connection2): Boolean {
            // True only for the walk-only, bike-only and car-only GIS types; any other type
            // returns false.
            return con.getGisType() === TalnolorDataTypes.ConnectionGisType.WALKONLY ||
                    con.getGisType() === TalnolorDataTypes.ConnectionGisType.BIKEONLY ||
                    con.getGisType() === TalnolorDataTypes.ConnectionGisType.CARONLY
        }
    }
}
