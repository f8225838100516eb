/*
 * Full-screen map screen that shows one connection as a navigation route, with a pager of
 * navigation items below it. Once the map is ready, the screen gets its connection from one of two
 * sources. In navigation mode 1 it observes the map view model's navigation connection. In any
 * other mode it asks the provider for a navigation session, whose listener feeds connection
 * updates and progress into the scoped view model. setConnection is the one path that pushes a
 * connection into the view model, swaps it on the shared map view model and resets the map
 * content's selection, paging and zoom. The session listener is attached in onMapReady and onStart
 * and detached in onStop.
 */
package talnolor

import talnolor.Connection2 as Connection
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.createViewModelLazy
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.history.History
import de.talnolor.map.screen.MapScreen
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.BasicMapContent
import de.talnolor.navigation.NavigationManagerProvider

class MapNavigationScreen : MapScreen(), NavigationFragment {

    /**
     * Created on first use with this screen's arguments, so it must not be read before the
     * fragment has a context.
     */
    private val navigationMapContent by lazy {
        NavigationMapContent(requireContext()).apply {
            arguments = this@MapNavigationScreen.arguments
        }
    }

    /**
     * Store comes from ScopedViewModels for the activity, this fragment and the key "navigation",
     * not from the fragment's own store.
     */
    private val viewModel : NavigationViewModel by createViewModelLazy(
        NavigationViewModel::class,
        storeProducer = { ScopedViewModels.getViewModelStore(requireActivity(), this, "navigation") },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory })
    // the connection on the map, one for all navigation maps on the shared view model (each stack may hold one)
    private var pendingRequest: Connection?
        get() = mapViewModel().navigationMapConnection
        set(value) { mapViewModel().navigationMapConnection = value }
    /**
     * Session handed over by the provider. It is null until the request completes and again after
     * onDestroyView, and while null the listener registration and updateProgress do nothing.
     */
    private var connectionHolder: Navigation? = null

    init {
        setTitle(R.string.haf_details_navigate)
        isFullscreen = true
    }

    /**
     * Hidden until onStart. It re-applies the session's connection and does nothing when there is
     * no session or no connection.
     */
    private val detailsMenuItem: MenuAction = addSimpleMenuAction(R.string.haf_navigation_action_details, R.drawable.haf_action_connection, 0) {
        setConnection(connectionHolder?.connection ?: return@addSimpleMenuAction)
    }.setVisible(false)

    override fun setupMapContent(mapConfiguration: MapConfiguration) {
        super.setupMapContent(mapConfiguration)
        // Margins are zeroed only when the layout params support them; other params are left as
        // they are.
        getMapContent().layoutParams?.let { layoutParams ->
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.setMargins(0, 0, 0, 0)
            }
        }
        getMapContent().tag = null
        val resources = resources
        val collapsedHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_collapsed_height_default)
        val indicatorHeight = resources.getDimensionPixelSize(R.dimen.haf_navigate_card_indicator_height)

        // Keeps the bottom of the map clear of the collapsed card plus its indicator, e.g. 100 px
        // + 8 px gives 108 px of bottom padding.
        setMapPadding(0, 0, 0, collapsedHeight + indicatorHeight)

        val mapContent = getMapContent()
        // requireArguments throws if the screen has no arguments; a missing key reads as false.
        mapContent.hideStartStopButton = requireArguments().getBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON")
        mapContent.updateStartStopButton()

        // Each new item list replaces both the content's items and the pager entries, then
        // redraws. Observation ends with the view lifecycle.
        viewModel.navigationItems.observe(viewLifecycleOwner) {
            with(getMapContent()) {
                items = it
                pageAdapter.entries = it
                pageAdapter.update()
                refresh()
            }
        }
    }

    override fun onMapReady(mapConfiguration: MapConfiguration) {
        super.onMapReady(mapConfiguration)
        // Mode 1 takes the connection from the map view model; any other mode asks for a live
        // navigation session.
        if (MainConfig.instance.getNavigationMode() != 1) {
            NavigationManagerProvider.requestNavigation(this) { navigation ->
                connectionHolder = navigation
                navigation.addListener(connectionListener)
                // the running (or last navigated) connection, else the one the app keeps as active
                (navigation.connection ?: History.getActiveConnectionRepository().item?.data)?.let { setConnection(it) }
                updateProgress()
            }
        } else {
            // Null emissions are ignored, so the connection shown last stays on the map.
            mapViewModel().navigationConnection().observe(viewLifecycleOwner) { connection ->
                if (connection != null) {
                    setConnection(connection)
                }
            }
        }
    }

    override fun provideMapContent(): BasicMapContent {
        return getMapContent()
    }

    override fun supportsNavigationBanner(): Boolean {
        return false
    }

    private fun getMapContent() : NavigationMapContent = navigationMapContent

    /**
     * Order matters here: the old map connection is removed before the new one is stored and
     * added. Because of this, the shared slot never points at a connection that was already taken
     * off the map.
     */
    fun setConnection(connection: Connection) {
        viewModel.setConnection(connection)
        // the connection on the map, in place of the one shown before (by this or another navigation map)
        pendingRequest?.takeIf { it != connection }?.let { mapViewModel().removeFromMap(it) }
        pendingRequest = connection
        mapViewModel().addToMapAsync(connection)

        with (getMapContent()) {
            // Jumps back to the first page only when the connection differs from the one shown and
            // the pager has at least one page.
            var doJump = connection != currentConnection
            currentConnection = connection
            selectedSection = null
            // Live mode needs navigation mode 2 and an active navigation on the content.
            isLiveMode = MainConfig.instance.getNavigationMode() == 2
                    && navigation?.isActive == true

            if (doJump && (pageAdapter?.pageCount() ?: 0) > 0) {
                pager.setCurrentItem(0, true)
            }

            // Zooming is skipped while there is no map view; onMapReady calls setConnection again
            // once the map exists.
            if (mapView != null) {
                zoomTo(currentBounds())
            }
        }
    }

    /**
     * Only CONNECTION_UPDATED pushes the session's current connection into the view model. Every
     * state change and every progress change refreshes the progress.
     */
    private val connectionListener = object : NavigationStatusListener {
        override fun onStateChanged(state: NavigationStatus): Boolean {
            when (state) {
                NavigationStatus.CONNECTION_UPDATED -> connectionHolder?.connection?.let { viewModel.setConnection(it) }
                else -> {}
            }
            updateProgress()
            return true
        }

        override fun onProgressChanged(section: Int, stop: Int) {
            updateProgress()
        }
    }

    fun updateProgress() {
        connectionHolder?.let {
            val running = it.isRunning()
            // Reads section and stop indices through ConnectionNavigation, so a session of any
            // other type throws ClassCastException.
            val navigation = it as ConnectionNavigation
            viewModel.progress.value = NavigationProgress(navigation.sectionIndex, navigation.stopIndex, running)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the session stops updateProgress, onStart and the menu action from using it
        // after the view is gone.
        connectionHolder = null
        // off the map when the screen goes, not with its view alone: the other navigation map on this view model
        // (another stack's) may just have added the same connection
        if (isRemoving) pendingRequest?.let {
            mapViewModel().removeFromMap(it)
            pendingRequest = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Re-enables and shows the menu item, then re-attaches the listener removed in onStop.
        // Progress is refreshed right away because changes made while stopped were not delivered.
        detailsMenuItem.isEnabled = true
        // makes sure the map content is created
        getMapContent()
        detailsMenuItem.setVisible(true)
        connectionHolder?.let {
            it.addListener(connectionListener)
            updateProgress()
        }
    }

    override fun onStop() {
        super.onStop()
        // Paired with onStart, so no session callbacks arrive while the screen is stopped.
        connectionHolder?.removeListener(connectionListener)
    }

    /**
     * Stack tagged "navigation" whose populate passes this same fragment instance and 12 to
     * showFragment.
     */
    override fun createStack(): StackNavigable = object : StackNavigable {
        override val tag: String = "navigation"

        override fun populate(activity: FragmentActivity, screenNavigation: TalnolorViewNavigator) =
            screenNavigation.showFragment(this@MapNavigationScreen, 12)
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
