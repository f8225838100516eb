/*
 * Base activity that builds the app's main screen and routes incoming intents to navigation stacks
 * and screens. onCreate queues the one-time startup tasks and creates the navigator and location
 * service. onStart calls updateNavigation. Once a stack is shown, that method builds the toolbar,
 * drawer, bottom menu and content frame through setupContent, then runs handleIntent. handleIntent
 * dispatches on the intent's registered handler, action, data URI and extras, and the
 * intentPending flag stops one intent from being handled twice until onCreate or onNewIntent
 * clears it. An optional navigation service feeds the banner view through a binding made in
 * onStart and released in onStop.
 */
package talnolor

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat

import de.talnolor.android.DeepLinkHandler
import de.talnolor.android.R
import de.talnolor.app.TalnolorApplication
import de.talnolor.app.LocaleUtils
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.NavigationDrawerManager
import de.talnolor.app.menu.NavigationMenuProvider
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.app.menu.actions.ShowMyTrainMenuAction
import de.talnolor.app.menu.actions.ShowTicketsMenuAction
import de.talnolor.app.menu.actions.ShowTripPlannerMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.app.menu.navigationactions.OnTime
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.app.menu.navigationactions.Settings
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.app.menu.navigationactions.TrafficNews
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.PushSubscription
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.NavigationService
import de.talnolor.navigation.view.NavigationBannerView
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.tooltip.TooltipBuilder
import de.talnolor.tracking.ExternalTracker
import de.talnolor.tracking.ExternalUsageTracker
import de.talnolor.tracking.Webbug
import de.talnolor.ui.history.listener.SmartLocationClickListener
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.IconPickerProvider
import de.talnolor.utils.LocationSearchProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.MessagingUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.extension.DateTimeExt
import de.talnolor.utils.wrapInCameraPermission

import java.time.ZonedDateTime
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern

import kotlinx.coroutines.launch

/**
 * Among the methods declared here, subclasses can override only supportsBottomMenu, supportsDrawer
 * and handleIntent. The lifecycle callbacks and the registry and provider interface methods are
 * all final.
 */
abstract class NavigationActivity : androidx.appcompat.app.AppCompatActivity(), SourceProvider, IntentHandlerRegistry, TooltipBuilderFactory {
    /**
     * Orientation the content was last built for. onConfigurationChanged compares against it to
     * decide whether the content must be rebuilt.
     */
    var orientation = 0
    lateinit var navigation: TalnolorViewNavigator
    var bannerView: NavigationBannerView? = null
    var drawerManager: NavigationDrawerManager? = null
    var drawerMenu: NavigationMenuProvider? = null
    var bottomMenu: NavigationMenuProvider? = null
    /**
     * True once handleIntent has taken up the current intent. onCreate and onNewIntent reset it to
     * false, so each new intent is processed once.
     */
    @JvmField var intentPending = false
    var locationService: LocationService? = null
    var locationRequestId = 0
    /**
     * Last data source delivered by the navigation service. It is kept so setupContent can attach
     * it to a banner view that is inflated after the service connected.
     */
    var bannerBinding: NavigationDataSource? = null
    var serviceConnection: NavigationServiceBinding? = null
    var bottomMenuView: View? = null
    /**
     * Mirrors the latest ticket status seen by the observer set up in setupContent.
     * onPrepareOptionsMenu reads it to decide whether to add the ticket action.
     */
    var ticketActionAllowed = false
    /**
     * Handlers keyed by intent action. In this class only registerIntentHandler writes here,
     * always under Intent.ACTION_VIEW.
     */
    val intentActions = HashMap<String, IntentHandler>()
    /**
     * startInitialization and onNewIntent read this flag to skip or start startup. onDestroy
     * clears it.
     */
    @JvmField val created = AtomicBoolean(false)
    @JvmField var resumed = false
    var initializing = false
    /**
     * Menu items added in the last onPrepareOptionsMenu pass. The next pass removes them from the
     * menu by id, and onOptionsItemSelected matches a selection against them.
     */
    val menuActions: MutableList<MenuItem> = ArrayList()
    var contentFrame: ViewGroup? = null
    /**
     * onBackPressed ignores the back key while this is false, unless the drawer is open.
     * startInitialization sets it to false.
     */
    var backPressEnabled = true
    var menuReady = false
    var toast: Toast? = null
    /**
     * After the camera permission request returns, updateNavigation runs again, so a pending
     * intent gets handled.
     */
    val cameraPermissionLauncher: ActivityLauncher<Array<String>> =
        wrapInCameraPermission(this, RequestPermissionsContract()) { updateNavigation() }
    /**
     * True once setupContent has built the content for the current configuration.
     * onConfigurationChanged clears it to force a rebuild.
     */
    var contentSetUp = false
    /**
     * Ensures only one ticket status observer is registered, even though setupContent runs again
     * after each rotation.
     */
    private var ticketStatusObserved = false

    /**
     * Hook read by setupContent. When false, no bottom navigation menu is created.
     */
    open fun supportsBottomMenu(): Boolean {
        return true
    }

    /**
     * Hook read by setupContent. When false, no drawer manager is created and the home button is
     * shown without the up arrow.
     */
    open fun supportsDrawer(): Boolean {
        return true
    }

    @SuppressLint("SourceLockedOrientationActivity")
    final override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the label, icon and colour of this task in the recent apps list. This happens
        // before the framework onCreate runs.
        setTaskDescription(
            ActivityManager.TaskDescription(
                getString(R.string.haf_app_name),
                BitmapFactory.decodeResource(resources, R.mipmap.haf_icon),
                ContextCompat.getColor(
                    this, R.color.haf_actionbar_background
                )
            )
        )
        super.onCreate(savedInstanceState)
        // Startup runs before any layout is set. It returns at once if startup already ran or is
        // running for this instance.
        startInitialization()
        intentPending = false
        // The splash layout is skipped for ACTION_GET_STOP intents, even when SHOW_SPLASH is on.
        // Example: SHOW_SPLASH true plus that action gives showSplash false.
        var showSplash = AppConfig.instance.getBoolean("SHOW_SPLASH", false)
        val intent = this.intent
        if (intent != null && intent.action != null
            && intent.action == "de.talnolor.android.ACTION_GET_STOP"
        ) {
            showSplash = false
        }
        if (showSplash) {
            setContentView(R.layout.haf_talnolor_start)
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.haf_splash_statusbar)
        }
        // Chooses between two theme overlays. PERL_POSITION_START defaults to true.
        val perlPositionStart = AppConfig.instance.getBoolean("PERL_POSITION_START", true)
        theme.applyStyle(
            if (perlPositionStart) R.style.HaConTheme_PerlStart else R.style.HaConTheme_PerlAfterTime,
            true
        )
        // Process-wide Java system properties, visible to any code that reads them later in this
        // process.
        System.setProperty("microedition.platform", Build.MODEL)
        System.setProperty("microedition.pim.version", "1.0")
        System.setProperty("microedition.configuration", "1.1")
        orientation = resources.configuration.orientation

        // Only the MAIN container is registered. FragmentHost places its fragments into
        // content_field_view1.
        val fragmentHosts: MutableMap<ActivityHost.Container, FragmentContainerHost> = HashMap()
        fragmentHosts[ActivityHost.Container.MAIN] = FragmentHost()

        // Registered on the dispatcher so back presses reach BackCallback as well as the
        // onBackPressed override below.
        val backCallback = BackCallback(this)
        onBackPressedDispatcher.addCallback(backCallback)
        val fragmentFactories = ArrayList<ScreenFragmentFactory>()
        fragmentFactories.add(ScreenFragmentFactory())
        val uiActionProviders = Collections.singletonList(ActivityUiActionProvider(this))

        //navigation manager
        navigation = TalnolorViewNavigator(
            this, fragmentHosts, fragmentFactories, uiActionProviders,
            ActivityNavigationListener(this)
        )
        // Needs the navigator, so it must come after navigation is assigned.
        MessagingUtils.TariffHandler.init(
            this,
            (UiFactory.getInstance() as DefaultUiFactory).createTariffHandler(this, navigation)
        )
        AppUtils.configureRotation(this)

        // A request id is taken from this service in onStart and released in onStop.
        locationService = LocationServiceFactory.getLocationService(this)

        // Clears any stack left pending for restoration before a new navigation starts.
        NavigationRestore.pendingStack = null
        val topContainer = findViewById<ViewGroup>(R.id.trm_main_container_top)
        val bottomContainer = findViewById<ViewGroup>(R.id.trm_main_container_bottom)
        // Resets the shown-container count to zero and hides both the top and bottom containers.
        // setupContent repeats this reset after it inflates new content.
        MainContainers.visibleCount = 0
        ViewUtils.setVisible(topContainer, false)
        ViewUtils.setVisible(bottomContainer, false)
        // Only with DYNAMIC_SHORTCUTS_ENABLED: each change to the quick access history is passed
        // to the shortcut manager through ShortcutUpdate.
        if (AppConfig.instance.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            val shortcutManager = DynamicShortcutManager(this)
            val liveItems = History.getQuickAccessLocationHistory().liveItems
            val update = ShortcutUpdate(shortcutManager)
            val observer = DynamicShortcutManager.HistoryObserver(update)
            liveItems.observe(shortcutManager.lifecycleOwner, observer)
        }

        // register the providers of this activity
        val providers = listOf<KeyedProvider>(
            LocationSearchProvider(navigation, this),
            IconPickerProvider(navigation, this)
        )
        // Each provider is registered under its own key before the initialisation coroutine below
        // starts.
        for (provider in providers) {
            ProviderRegistry.providers.put(provider.key, provider)
        }
        // Runs ProviderInitBlock for both providers in a coroutine tied to this activity's
        // lifecycle.
        LifecycleScopes.of(this).launch(block = ProviderInitBlock(providers))
    }

    /**
     * Builds or rebuilds the visible content. Call order matters: updateNavigation and showStack
     * call this only while contentSetUp is false.
     */
    fun setupContent() {
        // Set first, so the updateNavigation call at the end of this method does not call
        // setupContent again.
        contentSetUp = true

        // remove the fragment currently shown in the content field
        val fragmentManager = supportFragmentManager
        // The old screen fragment is removed and executePendingTransactions runs at once. This
        // empties the container before its parent view is replaced below.
        val currentDrawerFragment = fragmentManager.findFragmentById(R.id.content_field_view1)
        if (currentDrawerFragment != null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.remove(currentDrawerFragment)
            transaction.commit()
            fragmentManager.executePendingTransactions()
        }
        // The drawer layout, toolbar, insets and banner are created only once per activity. Later
        // calls, for example after rotation, reuse contentFrame and only swap the inner content
        // view.
        if (contentFrame == null) {
            setContentView(R.layout.haf_nav_drawer)

            val toolbar = requireViewById<Toolbar>(R.id.toolbar)
            delegate.setSupportActionBar(toolbar)

            val toolbarView = requireViewById<View>(R.id.toolbar)
            // The Handler is bound to the calling thread's looper, here the main thread. The
            // toolbar touch listener posts DialogDismissTask through it.
            val handler = Handler()
            val tapAction = DialogDismissTask(1, this)
            toolbarView.setOnTouchListener(ToolbarTouchListener(toolbarView, handler, tapAction))

            val activityWindow = window
            // Draws content behind the system bars. The inset listener registered below then pads
            // the toolbar to match.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsHelper.setFitsSystemWindows(activityWindow, false)
            } else {
                WindowCompat.setDecorFitsSystemWindows(activityWindow, false)
            }

            window.statusBarColor = ContextCompat.getColor(
                this, R.color.haf_drawer_inset_foreground
            )
            // Insets are taken on the drawer layout's parent, which is assumed to be a View.
            // requestApplyInsets further down makes the listener run once right away.
            val target = requireViewById<View>(R.id.drawer_layout).parent as View
            val insetsListener = ToolbarInsetsListener(toolbar)
            ViewCompat.setOnApplyWindowInsetsListener(target, insetsListener)
            if (MainConfig.instance.getBoolean(
                    "USE_GRADIENT_TOOL_STATUS_BAR",
                    false
                )
            ) {
                toolbar.background = ContextCompat.getDrawable(
                    this, R.drawable.haf_gradient_action_bar
                )
            }
            val bannerView = requireViewById<NavigationBannerView>(R.id.navigation_banner)
            this.bannerView = bannerView
            // The banner starts hidden unless its visibility was already set, so a visibility
            // chosen earlier is kept.
            if (!bannerView.visibilitySet) {
                bannerView.setBannerVisible(false)
            }
            bannerView.navigation = navigation
            val binding = bannerBinding
            // If the service connected before this view existed, its stored source is attached
            // now.
            if (binding != null) {
                this.bannerView!!.setDataSource(binding)
            }
            contentFrame = findViewById<ViewGroup>(R.id.content_frame)
            ViewCompat.requestApplyInsets(target)
        }
        // Removes the previous inner content view, if any, so contentFrame holds one child after
        // the add below.
        if (contentFrame!!.childCount > 0) {
            contentFrame!!.removeViewAt(0)
        }
        val contentView = layoutInflater.inflate(R.layout.haf_mainview_content, contentFrame, false) as ViewGroup
        val topContainer = findViewById<ViewGroup>(R.id.trm_main_container_top)
        val bottomContainer = findViewById<ViewGroup>(R.id.trm_main_container_bottom)
        MainContainers.visibleCount = 0
        ViewUtils.setVisible(topContainer, false)
        ViewUtils.setVisible(bottomContainer, false)
        contentFrame!!.addView(
            contentView,
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
        )
        val actionBar = supportActionBar
        // Without an action bar the menus, drawer and intent handling are skipped.
        // updateNavigation is not called from this path.
        if (actionBar == null) {
            // no action bar, nothing more to set up
            return
        }
        // While the drawer is open, the menus are not rebuilt and updateNavigation is not called
        // from here.
        if (drawerManager == null || !drawerManager!!.isDrawerOpen) {
            contentFrame!!.postInvalidate()
            actionBar.show()
            loadDrawerMenu()
            // The bottom menu is built only once, and only when the subclass allows it and
            // USE_BOTTOM_NAVIGATION is on.
            if (bottomMenu == null && supportsBottomMenu()) {
                bottomMenu = null
                if (MainConfig.instance.getBoolean("USE_BOTTOM_NAVIGATION", false)) {
                    bottomMenu = XmlBasedMenuFactory(this, "bottom").createNavigationMenuProvider()
                }
                if (bottomMenu != null) {
                    val rootView = findViewById<ViewGroup>(R.id.main_container)
                    bottomMenuView = bottomMenu!!.getNavigationMenu(this, null)
                    if (rootView != null && bottomMenuView != null) {
                        // A View may have only one parent, and addView on a view that still has
                        // one throws. It is therefore detached from any old parent first.
                        if (bottomMenuView!!.parent is ViewGroup) {
                            (bottomMenuView!!.parent as ViewGroup).removeView(bottomMenuView)
                        }
                        rootView.addView(bottomMenuView)
                    }
                }
            }
            // USE_NAVIGATION_DRAWER defaults to true. The drawer manager is created once and
            // reused on later calls.
            if (AppConfig.instance.getBoolean("USE_NAVIGATION_DRAWER", true)) {
                if (drawerManager == null && supportsDrawer()) {
                    drawerManager = NavigationDrawerManager(this, navigation, drawerMenu)
                }
                if (supportsDrawer()) {
                    actionBar.setDisplayHomeAsUpEnabled(true)
                } else {
                    actionBar.setDisplayHomeAsUpEnabled(false)
                    actionBar.setDisplayShowHomeEnabled(true)
                    actionBar.setHomeButtonEnabled(false)
                }
            }

            if (AppConfig.instance.getBoolean("SHOW_CURRENT_TICKETS_ACTION", false) && !ticketStatusObserved) {
                ticketStatusObserved = true
                // LiveData observer tied to this activity. A null value counts as false. Each
                // change rebuilds the options menu, so the ticket action appears or disappears.
                TicketStatus(this).hasTickets.observe(this) { updatedValue: Boolean? ->
                    ticketActionAllowed = updatedValue == true
                    invalidateOptionsMenu()
                }
            }

            // Update navigation
            updateNavigation()
        }
    }

    /**
     * Picks the drawer menu once per activity; later calls return at once. The order of sources
     * is: a provider passed in the intent extra, then the application's external provider, then
     * the XML "drawer" menu.
     */
    fun loadDrawerMenu() {
        if (drawerMenu != null) {
            return
        }
        var menuProvider =
            intent.getParcelableExtra<NavigationMenuProvider>("de.talnolor.app.menu.drawer")
        if (menuProvider == null) {
            menuProvider = TalnolorApplication.getExternalMenuProvider()
        }
        if (menuProvider == null) {
            menuProvider = XmlBasedMenuFactory(
                this, "drawer"
            ).createNavigationMenuProvider()
        }
        drawerMenu = menuProvider
    }

    /**
     * Queues the startup tasks and steps and launches them. The created and initializing guard
     * lets this run at most once per activity until onDestroy resets both.
     */
    fun startInitialization() {
        if (created.get() || initializing) {
            return
        }
        initializing = true
        val startup = AppStartup(this, PlaceholderListener())

        // init crash-reporter
        val crashReporterActivated = AppConfig.instance.getBoolean(
            "CRASH_REPORTER_ACTIVATED",
            false
        )
        val activity = startup.activity
        // The crash reporter is attached only if the config enables it and the app holds the
        // notification permission.
        if (crashReporterActivated
            && AppUtils.hasPermission(activity, "android.permission.POST_NOTIFICATIONS")
        ) {
            CrashReporter.instance.application = activity.application
        }
        val startMap = RecordStore.getMap("firststart")

        //check for dataversion
        val dataVersion = AppConfig.instance.getString("DATA_VERSION", "4")
        // Wipes every record store only when a stored data version exists and differs. Example:
        // stored "3" with the default "4" causes a wipe and then "4" is saved; on a first run
        // nothing is stored, so nothing is wiped.
        if (startMap.get("DATA_VERSION") != null && !(startMap.get("DATA_VERSION") == dataVersion)) {
            RecordStore.deleteAll()
        }
        startMap.put("DATA_VERSION", dataVersion)
        // Written only on the very first start, then never changed here.
        if (startMap.get("TIMESTAMP_FIRSTSTART") == null) {
            startMap.put("TIMESTAMP_FIRSTSTART", DepartureFilter(0).toMillis().toString())
        }
        var preferenceVersion = startMap.get("version")
        // A missing stored version means a real first start. A different version means an update.
        // In both cases the current version is saved and updated is set.
        if (preferenceVersion == null || preferenceVersion != AppUtils.getAppVersionName(true)) {
            startup.firstStart = preferenceVersion == null //is it a real first start or not?
            startMap.put("version", AppUtils.getAppVersionName(true))
            startup.updated = true
        }
        // The variable is reused here to hold the current language key. A change sets
        // languageChanged and saves the new key.
        preferenceVersion = activity.getString(R.string.haf_config_language_key3)
        if (!(preferenceVersion == startMap.get("LANGUAGE"))) {
            startup.languageChanged = true
            startMap.put("LANGUAGE", preferenceVersion)
        }
        // Tasks are offered in this order. The first-start, updated and language flags are read
        // when each task is created, so those flags must be set before this point.
        val initializers = startup.initializers
        initializers.offer(CoreSetupTask())
        initializers.offer(EnvironmentSetupTask())
        initializers.offer(FirstStartTask(startup.firstStart))
        initializers.offer(DatabaseSetupTask())
        initializers.offer(ConfigChangeTask(startup.updated || startup.languageChanged))
        initializers.offer(FirstStartSetupTask(startup.firstStart))
        initializers.offer(ServicesSetupTask())
        initializers.offer(PermissionsSetupTask())
        initializers.offer(FirstStartIntroTask(startup.firstStart))
        initializers.offer(AppUpdateTask(startup.firstStart, startup.updated))
        initializers.offer(StorageSetupTask())
        initializers.offer(ProvidersSetupTask())
        initializers.offer(NotificationsSetupTask())
        initializers.offer(FeaturesSetupTask())
        initializers.offer(DataSetupTask())
        initializers.offer(AccountsSetupTask())
        val postSteps = startup.postSteps
        postSteps.add(ShortcutsStep())
        postSteps.add(UpdateStep(startup.updated))
        postSteps.add(UpdateMigrationStep(startup.updated))
        postSteps.add(SyncStep())
        postSteps.add(LocationStep())
        postSteps.add(MessagesStep())
        postSteps.add(UpdateCleanupStep(startup.updated))
        postSteps.add(CacheStep())
        postSteps.add(ReportingStep())
        // The startup job is launched in this activity's lifecycle scope through WhenCreatedBlock.
        // AwaitStartupBlock, launched when started, is given that job and the startup object.
        val scope = LifecycleScopes.of(activity)
        val initializerJob = RunStartupBlock(startup)
        val job = scope.launch(block = WhenCreatedBlock(scope, initializerJob))
        val awaitInitializerJob = AwaitStartupBlock(job, startup)
        LifecycleScopes.of(activity).launchWhenStarted(awaitInitializerJob)
        // Back presses are ignored from here on, except to close the drawer, until something sets
        // this flag back to true.
        backPressEnabled = false
    }

    /**
     * Does nothing until the navigator shows a stack. runOnUiThreadAndWait makes the calling
     * thread wait until setupContent and handleIntent have run on the UI thread.
     */
    fun updateNavigation() {
        if (navigation.currentStack == null) {
            // no stack shown yet
            return
        }
        AppUtils.runOnUiThreadAndWait {
            if (!contentSetUp) {
                setupContent()
            }
            handleIntent()
        }
    }

    /**
     * Records the stack as the default one, which onActivityResult and SHOW_NAVIGATION read, and
     * then shows it. The content is built first if needed.
     */
    fun showStack(stack: StackNavigable) {
        if (!contentSetUp) {
            setupContent()
        }
        navigation.defaultStack = stack
        navigation.showStack(stack)
    }

    final override fun attachBaseContext(newBase: Context) {
        // Wraps the base context with the app's locale, so every resource lookup in this activity
        // uses it.
        super.attachBaseContext(LocaleUtils.setupLocale(newBase))
    }

    /**
     * Returns null when TOOLTIPS_ENABLED is off, which is the default. Otherwise it builds a
     * builder from four array resources for the given window.
     */
    final override fun createTooltipBuilder(window: Window): TooltipBuilder? {
        if (!AppConfig.instance.getBoolean(
                "TOOLTIPS_ENABLED",
                false
            )
        ) {
            return null
        }
        val keys = TooltipResources(
            R.array.haf_tooltips_keys,
            R.array.haf_tooltips_texts,
            R.array.haf_tooltips_count_limit,
            R.array.haf_tooltip_side_drawer_items_to_highlight
        )
        return TooltipBuilder(window, keys)
    }

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the default stack or, if none is set, the configured main stack. The activity
        // finishes only when that stack is tagged "ticket_shop" and both the request code and the
        // result code match the ticket connector's values.
        if (ServiceLocator.isAvailable(3)) {
            val stack = navigation.defaultStack ?: getMainStackAction()
            if ("ticket_shop" == stack.tag) {
                val connector = ServiceLocator.get(
                    TicketEosConnector::class.java
                ) as TicketEosConnector?
                if (connector != null && requestCode == connector.requestCode
                    && resultCode == connector.backPressResultCode
                ) {
                    finish()
                }
            }
        }
    }

    /**
     * Returns true when the intent led to a screen or stack, or was otherwise consumed. The checks
     * run in a fixed order: a registered handler for the action, ACTION_SHOW_STACK, QUIT, any data
     * URI, then the named actions, then extras.
     */
    open fun handleIntent(): Boolean {
        val i = intent ?: return false
        // allow for handleIntent to be called multiple times in the flow, without handling the intent more than once
        if (i.action == null || intentPending) {
            return false
        }
        // handled once: onStart asks again (a link would show its screen anew, over where the user went)
        intentPending = true
        loadDrawerMenu()
        // An external tracker passed in the intent replaces the tracker's current one. This
        // happens under the tracker's own lock.
        val externalTracker = i.getParcelableExtra<ExternalTracker>("de.talnolor.tracking.tracker")
        if (externalTracker != null) {
            val tracker = ExternalUsageTracker.getInstance()
            synchronized(tracker) { tracker.externalTracker = externalTracker }
        }
        val action = i.action!!
        val dat = i.data
        val handler = intentActions[action]
        // A registered handler, which can only be the ACTION_VIEW one, takes precedence. A VIEW
        // intent with a URI therefore goes to that handler instead of the geo or deep link code.
        if (handler != null) {
            handler.handle(i)
            return true
        } else if (action == "ACTION_SHOW_STACK") {
            if (i.hasExtra("EXTRA_STACK")) {
                val targetStackName = i.getStringExtra("EXTRA_STACK")
                // An unknown stack name still counts as handled, so the intent is not processed
                // further.
                val targetStackAction = NavigationActionProvider.getAction(targetStackName)
                    ?: // app has no action with the given name
                    return true
                val disableReset =
                    i.getBooleanExtra("EXTRA_DISABLE_STACK_RESET", false)
                // With EXTRA_DISABLE_STACK_RESET, a stack that is already current is left as it
                // is. Otherwise its action runs, which shows it again.
                if (disableReset && targetStackAction === navigation.currentStack) {
                    // do nothing, target stack is already shown
                } else {
                    targetStackAction.execute(this, navigation)
                }
            } else if (AppUtils.isDebug()) {
                Log.e(
                    "TalnolorBaseApp",
                    "Received showStack-Intent with missing stack-name! $i"
                )
            }
            return true
        } else if (action == "de.talnolor.android.dbmtx.intent.action.QUIT") {
            val exitApp = i.getBooleanExtra("ExitApp", false)
            if (exitApp) {
                // With ExitApp true the process exits. Otherwise only this activity finishes.
                System.exit(0)
            } else {
                finish()
            }
            return true
        } else if (dat != null) {
            if (dat.scheme == "geo") {
                val schemeSpecificPart = dat.schemeSpecificPart.replace('\n', ' ')

                // Group 1 is the latitude and group 7 the longitude, each optionally negative with
                // an optional decimal part. Group 13 is q or z, and group 14 is the rest. Example:
                // "52.5,13.25?q=Main+Street" gives 52.5, 13.25, "q" and "Main+Street".
                val latLonPattern = Pattern.compile(
                    "((-)?(\\d)+(\\.)?(\\d)*)(\\s*,\\s*)((-)?(\\d)+(\\.)?(\\d)*)(\\?([qz])=(.*))?"
                )
                val matcher = latLonPattern.matcher(schemeSpecificPart)
                var loc: Location.Builder? = null
                if (matcher.find()) {
                    val latS = matcher.group(1)
                    val lonS = matcher.group(7)
                    if (latS != null && lonS != null) {
                        try {
                            val lat = latS.toFloat()
                            val lon = lonS.toFloat()

                            // coordinates in micro degrees
                            val microLat = (lat * 1e6).toInt()
                            val microLon = (lon * 1e6).toInt()

                            //find parameters
                            val parameter = matcher.group(13)
                            // Without a parameter, group 13 is null, and with z it is "z". Both
                            // cases build a target named with the current date and time at the
                            // parsed coordinates.
                            if (parameter != "q") {
                                val timestamp = ZonedDateTime.now()
                                val stationName = getString(
                                    R.string.haf_nav_target
                                ) + " " + DateTimeExt.getDateString(
                                    timestamp,
                                    this
                                ) + " " + DateTimeExt.getTimeString(timestamp, this)
                                loc = Location.Builder(stationName, 3)
                                val coordinate = GeoPoint(microLat, microLon)
                                loc.coordinates = coordinate
                            } else {
                                var searchterm = matcher.group(14)
                                if (searchterm != null) {
                                    // Plus signs become spaces, so "Main+Street" becomes "Main
                                    // Street".
                                    searchterm = searchterm.replace('+', ' ')
                                    loc = Location.Builder(searchterm)
                                    // geo:0,0?q= names the place by q alone
                                    if (microLat != 0 || microLon != 0) {
                                        loc.coordinates = GeoPoint(microLat, microLon)
                                    }
                                }
                            }
                        } catch (e: NumberFormatException) {
                            // A number that cannot be parsed leaves no location, and the intent is
                            // reported as not handled.
                            loc = null
                        }
                    }
                }
                var handled = false
                if (loc != null) {
                    loc.external = true
                    // The search starts from a bare Location built with type 98 and no name or
                    // coordinates. It ends at the parsed target, and uses a default departure
                    // filter.
                    val me = Location.Builder()
                    me.type = 98
                    val meLoc = me.build()
                    val requestParams =
                        ConnectionRequestParams(meLoc, loc.build(), DepartureFilter())
                    val c = ConnectionNavigation.Builder()
                    c.requestParams = requestParams
                    c.show(navigation)
                    handled = true
                }
                // The URI is cleared from the intent whether or not a location was found.
                i.data = null
                return handled
            } else if (dat.scheme == resources.getString(R.string.haf_inter_app_scheme)) {
                return InterAppLinkHandler(this, navigation, dat).process()
            }
            return DeepLinkHandler(
                this, navigation, dat
            ).process()
        }
        if ("de.talnolor.framework.TalnolorBaseApp.NAVIGATE" == action) {
            val extras = i.extras
            // Counts as handled only when the extras carry a "tag" string. No navigation happens
            // in this branch.
            return extras!!.getString("tag") != null
        } else if (AppWidgetManager.ACTION_APPWIDGET_CONFIGURE == action) {
            val extras = i.extras
            val widgetId =
                extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: 0
            val result = Intent()
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
            // RESULT_CANCELED with the widget id is set before setup starts. Leaving the setup
            // without saving therefore reports a cancel. Clearing the action makes later
            // handleIntent calls return false early.
            setResult(Activity.RESULT_CANCELED, result)
            i.action = null
            if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish()
            } else {
                // The setup screen receives the original intent, the widget id and the tab list.
                // The default tab list is "STATIONTABLE:CONNECTION".
                val defaultWidgetTabs =
                    AppConfig.instance.getStringArray("WIDGET_TABS", "STATIONTABLE:CONNECTION")
                val tc = WidgetSetupScreen()
                val args = Bundle()
                args.putParcelable("ARG_SETUP_INTENT", i)
                args.putInt("ARG_WIDGET_ID", widgetId)
                args.putStringArray("ARG_WIDGET_TABS", defaultWidgetTabs)
                tc.arguments = args
                navigation.showScreenInStack(tc, Favorites, 12)
            }
            return true
        } else if (action.startsWith("de.talnolor.notification.NotificationAction.")) {
            // Cancels the notification that fired the action, using id 0 when none is given.
            val notId = i.getIntExtra("notification_id", 0)
            try {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notId)
            } catch (e: Exception) {
                // a failing cancel must not stop the intent handling
            }
            val subscriptionId = i.getStringExtra(PushSubscription.INTENT_EXTRA_SID)
            when (action) {
                "de.talnolor.notification.NotificationAction.SHOW_RSS_NOTIFICATION" -> {
                    // Two screens are pushed onto the News stack: the overview first, then the
                    // feed for the subscription, so the feed is shown on top of the overview.
                    val d1 = NewsOverviewScreen()
                    navigation.showScreenInStack(
                        d1,
                        News,
                        12
                    )
                    val j = NewsFeedScreen()
                    val args = Bundle()
                    args.putString("NewsFeedScreen.EXTRA_SUBSCRIPTION_ID", subscriptionId)
                    j.arguments = args
                    navigation.showScreenInStack(
                        j,
                        News,
                        7
                    )
                    return true
                }
                "de.talnolor.notification.NotificationAction.SHOW_LINE_NOTIFICATION" -> {
                    // Runs ActivityTask on the UI thread with the subscription id and waits for it
                    // to finish.
                    AppUtils.runOnUiThreadAndWait(ActivityTask(0, this, subscriptionId))
                    return true
                }
                "de.talnolor.notification.NotificationAction.SHOW_PUSH_CENTER", "de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES", "de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS" -> {
                    // All three actions open the push center. The subscription id and the action
                    // string are passed so that screen can tell them apart.
                    val pmf = PushCenterMainScreen()
                    val args = Bundle()
                    args.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId", subscriptionId)
                    args.putString("de.talnolor.ui.notification.screen.PushCenterMainScreen.action", action)
                    pmf.arguments = args
                    navigation.showScreenInStack(
                        pmf,
                        Push,
                        12
                    )
                    return true
                }
                else -> return false
            }
        } else if ("de.talnolor.android.ACTION_SHOW_CONNECTION" == action) {
            // When connection search is disabled by config, this action is not handled.
            if (!AppConfig.instance.isConnectionSearchDisabled()) {
                showStack(ConnectionSearch)
                return true
            }
            return false
        } else if ("de.talnolor.android.ACTION_SHOW_FAVORITES" == action) {
            showStack(Favorites)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_STATIONBOARD" == action) {
            showStack(StationTable)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_NEARBY" == action || "de.talnolor.android.ACTION_SHOW_MOBILITYMAP" == action) {
            showStack(MobilityMap)
            return true
        } else if ("trafficnews" == action) {
            showStack(TrafficNews)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_LIVEMAP" == action) {
            showStack(LiveMap)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_PUSH" == action) {
            showStack(Push)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_NETWORKMAPS" == action) {
            showStack(NetworkMaps)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_ONTIME" == action) {
            showStack(OnTime)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_SETTINGS" == action) {
            showStack(Settings)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_EVENTS" == action) {
            showStack(Events)
            return true
        } else if ("de.talnolor.android.ACTION_SHOW_HOMESCREEN" == action) {
            showStack(Home)
            return true
        } else if ("de.talnolor.android.action.SHOW_NAVIGATION" == action) {
            // Shows the main stack first when no default stack is set. Then it pushes a navigation
            // map only if one is not already the visible fragment, so repeated intents do not
            // stack maps.
            if (navigation.defaultStack == null) {
                showStack(getMainStackAction())
            }
            val currentFragment = navigation
                .findVisibleFragment()
            if (currentFragment !is MapNavigationScreen) {
                val mapScreen = MapNavigationScreen()
                val args = MapScreen.createArguments("default", null, 30)
                args.putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
                args.putBoolean("de.talnolor.navigation.map.ARG_DETAILS_ACTION_AS_BACK", false)
                args.putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", "NavigationMapScreenScope")
                mapScreen.arguments = args
                navigation
                    .pushScreen(mapScreen, 7)
            }
            return true
        } else if ("de.talnolor.android.actions.TAKE_ME" == i.action) {
            // With OPEN_EDITOR, empty connection params open the connection screen and then the
            // take-me editor is launched on top.
            if (i.getBooleanExtra("de.talnolor.android.extras.OPEN_EDITOR", false)) {
                val requestParams = ConnectionRequestParams(null, null, null)
                val c = ConnectionNavigation.Builder()
                c.requestParams = requestParams
                c.open(navigation, true)
                TakeMeEditorLauncher.launch(this, this, navigation)
            } else {
                val target: SmartLocationCandidate
                // A TEMPLATE_INDEX that holds an int reads as false here, because the Bundle
                // returns the default on a type mismatch. Only a boolean true gives the empty
                // candidate. With no TEMPLATE_INDEX the history key is looked up, and an int value
                // indexes the template list.
                if (i.getBooleanExtra("de.talnolor.android.extras.TEMPLATE_INDEX", false)) {
                    target = SmartLocationCandidate.empty
                } else if (!i.hasExtra("de.talnolor.android.extras.TEMPLATE_INDEX")) {
                    val historyKey = i.getStringExtra("de.talnolor.android.extras.HISTORY_SMARTLOCATION_KEY")
                    val quickAccessLocationHistory = History.getQuickAccessLocationHistory()
                    // A key with no match falls back to the empty candidate.
                    target = quickAccessLocationHistory.items.find { item -> item.data.location.historyKey == historyKey }?.data ?: SmartLocationCandidate.empty
                } else {
                    val extrasIndex = i.getIntExtra("de.talnolor.android.extras.TEMPLATE_INDEX", -1)
                    val templateLocations = SmartLocationResourceProvider(this).templateItems
                    target = templateLocations[extrasIndex] as SmartLocationCandidate
                }
                // A candidate without a location opens its editor. One with a location is handled
                // as if tapped. In both cases the connection screen opens first.
                if (target.location == null) {
                    ConnectionNavigation.Builder().open(navigation, true)
                    SmartLocationEditor.edit(target, this)
                } else {
                    ConnectionNavigation.Builder().open(navigation, true)
                    SmartLocationClickListener(
                        this, navigation, this, 1
                    ).onLocationClicked(null, target)
                }
            }
            return true
        } else {
            val extras = i.extras
            if (extras != null) {
                val source = extras.getInt("de.talnolor.android.source")
                val encodedRequestParams = extras.getString("de.talnolor.android.requestdata")
                if (encodedRequestParams != null) {
                    // Encoded request params that fail to parse end handling with false. The
                    // extras stay in the intent in that case.
                    var params = RequestParams2.parseParams(encodedRequestParams) ?: return false
                    // A dynamic shortcut rebuilds its params. For a connection or take-me
                    // shortcut, only the options are copied and the start becomes the current
                    // position. For a station table shortcut, the start location is kept and the
                    // directions are emptied.
                    if (extras.containsKey("de.talnolor.android.dynamicshortcut.type")
                        && extras.containsKey("de.talnolor.android.dynamicshortcut.key")
                    ) {
                        // valueOf throws if the stored type string names no ShortcutType.
                        val type = ShortcutType.valueOf(
                            extras.getString("de.talnolor.android.dynamicshortcut.type")!!
                        )
                        if (type == ShortcutType.CONNECTION || type == ShortcutType.TAKE_ME_THERE) {
                            val connectionParams = params as ConnectionRequestParams
                            val params2 = RequestParams.createConnectionParams()
                            params = params2
                            params2.reset()
                            params.startLocation =
                                LocationUtils.createCurrentPosition(this)
                            params2.options.putAll(connectionParams.options)
                        } else if (type == ShortcutType.STATION_TABLE) {
                            val stationBoardParams = params as StationTableRequestParams
                            val departureParams = DepartureRequestProvider.instance.createParams() as StationTableRequestParams
                            params = departureParams
                            departureParams.directions = arrayOf<Location>()
                            params.startLocation = stationBoardParams.startLocation
                        }
                    }
                    val search: Boolean
                    // "time" defaults to true, which sets the request time to null, so the request
                    // starts from the present.
                    val now = i.getBooleanExtra("de.talnolor.android.time", true)
                    if (now) {
                        params.setRequestTime(null, false)
                    }
                    search = i.getBooleanExtra("de.talnolor.android.search", false)
                    // Source 2 opens a connection search and source 1 a station table. In both,
                    // auto search follows the "search" extra. Any other source shows nothing but
                    // still removes the extras and returns true.
                    if (source == 2) {
                        val requestParams = params as ConnectionRequestParams
                        val c = ConnectionNavigation.Builder()
                        c.requestParams = requestParams
                        val loader = c.loader
                        loader.setAutoSearch(search)
                        c.show(navigation)
                    } else if (source == 1) {
                        val stationTableNavigator = (UiFactory.getInstance() as DefaultUiFactory)
                            .createStationTableNavigator(this, navigation)
                        val stationboardParams = params as StationTableRequestParams
                        stationTableNavigator.showStationTable(
                            stationboardParams, search, false, false
                        )
                    }
                    /* Markieren, dass der Intent bearbeitet wurde. */
                    i.removeExtra("de.talnolor.android.source")
                    i.removeExtra("de.talnolor.android.requestdata")
                    i.removeExtra("de.talnolor.android.time")
                    i.removeExtra("de.talnolor.android.search")
                    i.removeExtra("de.talnolor.android.dynamicshortcut.type")
                    i.removeExtra("de.talnolor.android.dynamicshortcut.key")
                    return true
                }
                // An "EmptyStartScreen" extra opens the connection search with no start or target.
                if (extras.getBoolean("EmptyStartScreen", false)) {
                    val requestParams = ConnectionRequestParams(
                        null, null, DepartureFilter()
                    )
                    val c = ConnectionNavigation.Builder()
                    c.requestParams = requestParams
                    c.show(navigation)
                    return true
                }
            }
        }
        intentPending = true
        return false
    }

    final override fun onResume() {
        // Set before the framework call. onPause clears it again before its own framework call.
        resumed = true
        super.onResume()
        // Lets the drawer refresh its state each time the activity comes back to the front.
        drawerManager?.forceUpdate()
        AppUtils.setDarkmodeIfAvailable(this)
    }

    final override fun onPause() {
        resumed = false
        super.onPause()
    }

    @SuppressLint("MissingSuperCall")
    final override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Replacing the stored intent and clearing intentPending makes handleIntent act on the new
     * intent. Before startup has completed, startup runs instead.
     */
    final override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        intentPending = false
        if (!created.get()) {
            startInitialization()
        } else {
            handleIntent()
        }
    }

    final override fun onBackPressed() {
        // An open drawer is closed first, even while back presses are disabled.
        if (drawerManager != null && drawerManager!!.isDrawerOpen) {
            drawerManager!!.closeDrawer()
        } else if (backPressEnabled) {
            super.onBackPressed()
        }
    }

    final override fun setTitle(title: CharSequence) {
        // Only a changed title is applied, with a null current title read as empty. Example:
        // current null and new "" compare equal, so nothing is set.
        if (title != TalnolorTextUtils.nullToEmpty(getTitle())) {
            super.setTitle(title)
        }
    }

    /**
     * The drawer always gets the new configuration. A rotation also clears contentSetUp, so
     * updateNavigation rebuilds the inner content in the existing frame.
     */
    final override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        if (drawerManager != null) {
            drawerManager!!.onConfigurationChanged(config)
        }
        // rebuild the content when the orientation has changed
        if (config.orientation != orientation) {
            orientation = config.orientation
            contentSetUp = false
            // Update navigation
            updateNavigation()
        }
    }

    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the first chance to consume the item.
        if (drawerManager != null && drawerManager!!.onOptionsItemSelected(item)) {
            return true
        }
        // Home does not return here, so after the back press the item is still offered to the menu
        // actions and to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // True if one of the actions from the last onPrepareOptionsMenu pass ran, otherwise
        // whatever the framework returns.
        return MenuActionRunner.runSelectedAction(menuActions, item) || super.onOptionsItemSelected(item)
    }

    final override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        // recreate menu
        for (previousItem in menuActions) {
            // Removes by id the items this method added last time, so rebuilding never duplicates
            // them.
            menu.removeItem(previousItem.itemId)
        }
        menuActions.clear()

        val currentFragment = navigation
            .findVisibleFragment()
        // Actions are added only when the visible fragment asks for default menu actions.
        // Otherwise the menu keeps no items from this method.
        if (currentFragment != null && currentFragment.hasDefaultMenuActions()) {
            // Needs both the config flag and a true value from the ticket status observer. If the
            // fragment has a tooltip builder, it highlights the new item.
            if (AppConfig.instance.getBoolean("SHOW_CURRENT_TICKETS_ACTION", false) && ticketActionAllowed) {
                val ticketAction = ShowTicketsMenuAction(this)
                menuActions.add(ticketAction.addToMenu(menu))
                if (currentFragment.tooltipBuilder != null) {
                    currentFragment.tooltipBuilder!!.show(ticketAction.tooltipKey, 2, null, ticketAction.itemId, null, 0, null)
                }
            }
            if (AppConfig.instance.getBoolean("SHOW_MY_TRAIN_TOGGLE_COMMAND", false)) {
                // On the my-train screen the toggle leads to the trip planner, and on every other
                // screen to my train.
                val toggleAction = if (currentFragment is MyTrainScreen)
                    ShowTripPlannerMenuAction(MyTrainToggleCallback(this))
                else
                    ShowMyTrainMenuAction(MyTrainToggleCallback(this))
                menuActions.add(toggleAction.addToMenu(menu))
            }
            // REMOVE_TUTORIAL_FROM_MENU defaults to true, so the tutorial entry appears only when
            // that flag is set to false.
            if (AppConfig.instance.getBoolean("TUTORIAL_ENABLED", false) && !AppConfig.instance.getBoolean("REMOVE_TUTORIAL_FROM_MENU", true)) {
                val tutorial = SimpleMenuAction(TutorialCallback(this, 0), R.string.haf_nav_title_tutorial)
                    .setTitleResId(R.string.haf_nav_title_tutorial)
                    .setPriority(15)
                    .setShowAsActionIfRoom(false)
                menuActions.add(tutorial.addToMenu(menu))
            }
            if (AppConfig.instance.getBoolean("EMERGENCY_IN_MENU", false)) {
                val emergencyAction = ShowEmergencyMenuAction(EmergencyCallback(this))
                menuActions.add(emergencyAction.addToMenu(menu))
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    final override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                // The hardware menu key opens the options menu only when an action bar exists.
                // Otherwise the key goes to super.
                if (supportActionBar != null) {
                    openOptionsMenu()
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    final override fun onDestroy() {
        // Resets both startup guards when the activity is destroyed.
        created.set(false)
        initializing = false
        super.onDestroy()
    }

    /**
     * Only one handler can be registered at a time. Registering again replaces the previous
     * ACTION_VIEW handler.
     */
    final override fun registerIntentHandler(
        intentHandler: ViewIntentHandler
    ) {
        intentActions[Intent.ACTION_VIEW] = intentHandler
    }

    final override fun unregisterIntentHandler() {
        intentActions.remove(Intent.ACTION_VIEW)
    }

    /**
     * Returns the navigator as this activity's data source.
     */
    final override fun getDataSource(): TalnolorViewNavigator {
        return navigation
    }

    /**
     * Connects the navigation service's data to the banner view.
     */
    inner class NavigationServiceBinding : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // Any binder other than the navigation service's local binder throws
            // IllegalArgumentException.
            require(binder is NavigationService.LocalBinder) { "Unexpected binder " + binder.javaClass.name }
            val source = binder.service.navigationData
            // Stored even when no banner view exists yet, so setupContent can attach it later.
            bannerBinding = source
            if (bannerView != null) {
                bannerView!!.setDataSource(source)
            }
        }

        /**
         * bannerBinding is not cleared on disconnect, so the banner keeps the last source.
         */
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    final override fun onStart() {
        Webbug.trackEvent("app-brought-to-front")
        super.onStart()
        // Runs before the service binding and location allocation below, so a pending intent is
        // handled as the activity comes to the front.
        updateNavigation()
        // The navigation service is bound only in navigation mode 2. The connection is kept so
        // onStop can unbind it.
        if (AppConfig.instance.getNavigationMode() == 2) {
            val connection = NavigationServiceBinding()
            serviceConnection = connection
            bindService(
                Intent(
                    this,
                    NavigationService::class.java
                ), connection, Context.BIND_AUTO_CREATE
            )
        }
        // Allocated on every start. onStop releases this id, so the two calls must stay paired.
        locationRequestId = locationService!!.allocateId()
    }

    final override fun onStop() {
        super.onStop()
        // Unbinds only a connection made in onStart, then drops it so a later start binds again.
        if (serviceConnection != null) {
            unbindService(serviceConnection!!)
            serviceConnection = null
        }
        if (bannerView != null) {
            // Detaches the banner's change listener from its data source and clears it.
            if (bannerView!!.listener != null && bannerView!!.dataSource != null) {
                bannerView!!.dataSource!!.removeChangeListener(bannerView!!.listener)
            }
            bannerView!!.listener = null
        }
        locationService!!.release(locationRequestId)
    }

    /**
     * Container host for the MAIN slot. It uses the same container id that setupContent clears
     * before rebuilding.
     */
    inner class FragmentHost : FragmentContainerHost {
        override fun onAttach() {
        }

        override fun getContainerId(): Int {
            return R.id.content_field_view1
        }

        override fun onDetach() {
        }
    }

    /**
     * Listener passed to AppStartup. It adds no members of its own.
     */
    inner class PlaceholderListener : StartupListener

    companion object {
        @JvmStatic
        fun getMainStackAction(): StackNavigable {
            val stack = NavigationActionProvider.getAction(mainStackName)
            if (stack is StackNavigable) {
                return stack
            }

            // fall back to the connection search if it is the configured main stack
            val connectionStack = ConnectionSearch
            if (connectionStack.tag == AppConfig.instance.getString("MAIN_STACK")) {
                return connectionStack
            }
            throw IllegalStateException("Configured main stack $mainStackName ist not available")
        }

        @JvmStatic
        val mainStackName: String
            get() {
                if (AppConfig.instance.getBoolean("SETTINGS_MAIN_STACK", false)) {
                    val app = RecordStore.getMap("appstack")
                    val currentConfig = app.get("mainstack")
                    val stackExtras =
                        Arrays.asList(
                            *AppConfig.instance.getStringArray("SETTINGS_MAIN_STACK_VALUES", "")
                        )
                    if (currentConfig != null && stackExtras.contains(currentConfig)) {
                        return currentConfig
                    }
                }
                return AppConfig.instance.getString("MAIN_STACK")
            }
    }
}
