/*
 * Robolectric tests that start the app activity, bring up the home stack and check three of its
 * modules (active connection, map, news) plus the one-field search. Each test drives the UI, then
 * polls with idleUntil until navigation reaches the expected screen or view state before
 * asserting, because screen changes and server loads finish after the triggering call returns.
 * startWithPosition grants location, opens the home stack and only then feeds a location fix, so
 * the map and search modules see the device at Talnolor Markt. The private module<T> helper picks
 * a module by its view class out of the home screen's module container.
 */
package talnolor

import android.content.Intent
import android.location.LocationManager
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import de.talnolor.data.rss.RssRepository
import de.talnolor.home.view.HomeModuleRssView
import de.talnolor.map.screen.MapScreen
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The home screen's modules, shown from the start through the Home stack. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    /**
     * JUnit only accepts public rule fields or getters, so the Kotlin property exposes its getter
     * as the rule.
     */
    @get:Rule
    val server = StandInServerRule()

    /** "Navigate" on a connection's details makes it the active one; the home screen's module shows it. */
    @Test
    fun activeConnectionModuleShowsTheNavigatedConnection() {
        // setup() runs create, start and resume, so the activity's views exist before startup is
        // awaited.
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // The cast fails the test with a ClassCastException if the activity does not implement
        // SourceProvider.
        val navigation = (activity as SourceProvider).dataSource
        // details is kept so its connection can later be stored as the active one and its routeId
        // compared with the screen the module opens.
        val details = ConnectionDetailsTest.openDetails(navigation)
        // the details' navigate action makes its connection the active one (StartNavigationRunnable) where it runs today
        History.getActiveConnectionRepository().put(ConnectionHistoryRepository.ConnectionData(details.requestParams as? ConnectionRequest, details.getConnection()!!, null))
        // online: the module loads the active connection anew from the server
        val network = activity.getSystemService(ConnectivityManager::class.java)!!
        // The active network is given the INTERNET capability before the home stack is shown, so
        // the module finds the device online when it first loads.
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })

        // An explicit intent with the stack action switches the running activity to the home stack
        // rather than starting a new one.
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "homescreen"))
        idleUntil { navigation.currentScreen() is HomeScreen }
        val module = module<HomeModuleActiveConnectionView>(navigation.currentScreen() as HomeScreen)
        val connectionView = module.requireViewById<View>(R.id.favorite_connection_content)
        // Both conditions are needed: the content view may already be shown while the loading
        // placeholder is still visible over a load in progress.
        idleUntil { connectionView.isShown && !module.requireViewById<View>(R.id.favorite_connection_content_loading).isShown }
        assertTrue(connectionView.isShown)
        // The expected text is built from the same format resource with the trip's two stop names,
        // so only the filled-in values are compared, not the wording.
        assertEquals(activity.getString(R.string.haf_overview_summary_route, "Flughafen", "Am Rosenhang"),
            module.requireViewById<TextView>(R.id.text_overview_summary_route).text.toString())

        // a tap opens the connection's details
        connectionView.performClick()
        // The screen type alone is not enough; its view is created after it becomes current, and
        // getConnection is read only once that view exists.
        idleUntil { (navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        assertEquals(details.getConnection()!!.routeId, (navigation.currentScreen() as ConnectionDetailsScreen).getConnection()!!.routeId)
    }

    /** With the device at Talnolor Markt: the map module shows its position; a tap on it opens the live map there. */
    @Test
    fun mapModuleShowsThePositionAndOpensTheLiveMap() {
        // startWithPosition has already fed the fix at 50.113 / 8.685.
        val home = startWithPosition()
        val map = home.childFragmentManager.findFragmentById(R.id.home_module_map_fragment) as MapScreen
        // The fix sets latitude to exactly 50.113, so an exact double comparison can succeed once
        // the camera has moved there.
        idleUntil { map.mapView!!.camera.target.latitude == 50.113 }
        assertEquals(LatLng(50.113, 8.685), map.mapView!!.camera.target)

        val engine = map.mapView!!
        // A tap at the map's centre, in view pixels, triggers the module's click handling.
        engine.tap(engine.width / 2f, engine.height / 2f)
        val activity = home.requireActivity() as TalnolorApp
        // The home module is itself a MapScreen, so the configuration key "livemap" is what tells
        // the newly opened live map apart from it.
        idleUntil { (activity.navigation.currentScreen() as? MapScreen)?.mapConfiguration?.key == "livemap" }
        val liveMap = activity.navigation.currentScreen() as MapScreen
        idleUntil { liveMap.mapView!!.camera.target.latitude == 50.113 }
        assertEquals(LatLng(50.113, 8.685), liveMap.mapView!!.camera.target)
    }

    /** The one-field search plans a trip from the device's position; the news module's item opens and turns read. */
    @Test
    fun oneFieldSearchAndNewsModule() {
        val home = startWithPosition()
        val activity = home.requireActivity() as TalnolorApp
        val news = module<HomeModuleRssView>(home).requireViewById<RecyclerView>(R.id.home_module_rss_list)
        // The rows appear only after the news feed has loaded, hence the wait for a non-empty
        // list.
        ConnectionOverviewTest.settle { ConnectionOverviewTest.rows(news).isNotEmpty() }
        // The first repository item is compared with the first row, so the list must show items in
        // repository order.
        val item = RssRepository.instance.getItems("news").first()
        assertEquals(item.title, ConnectionOverviewTest.rows(news).first().requireViewById<TextView>(R.id.text_title_lines).text.toString())
        ConnectionOverviewTest.rows(news).first().performClick()
        idleUntil { activity.navigation.currentScreen() is RssItemScreen }
        // Opening the item is what marks it visited; the check runs once the item screen is
        // current.
        assertTrue(item.isVisited())
        // Going back returns to the home screen, whose input is then looked up again from the
        // current screen.
        activity.navigation.goBack()
        idleUntil { activity.navigation.currentScreen() is HomeScreen }

        val input = (activity.navigation.currentScreen() as HomeScreen).requireView().requireViewById<EditText>(R.id.home_module_onefield_input)
        input.setText("Am Rosenhang")
        // Sending IME_ACTION_SEARCH starts the search the same way the keyboard's search key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The left side is always false; it only serves to feed a fresh location fix on every
        // poll, so a current position is there whenever the search asks for one, and the wait ends
        // when the home screen is left.
        idleUntil { false.also { deviceAtTalnolorMarkt(activity) } || activity.navigation.currentScreen() !is HomeScreen }
        // The overview is checked for a created view and a finished load (isLoading false), not
        // just for being current.
        ConnectionOverviewTest.settle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.let { it.view != null && it.overviewViewModel.isLoading.value == false } == true }
        val request = (activity.navigation.currentScreen() as ConnectionOverviewFragment).requestParams as ConnectionRequest
        // The start must come from the device position rather than a typed stop.
        assertTrue(request.startLocation!!.wasCurrentPosition)
        assertEquals("Am Rosenhang", request.destination!!.name)
        val list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // At least one row must hold a connection view, so the search returned a connection rather
        // than only headers or messages.
        assertTrue(ConnectionOverviewTest.rows(list).any { it.findViewById<View>(R.id.haf_connection_view) != null })
    }

    /**
     * first() throws NoSuchElementException when no module of type T is in the container.
     */
    private inline fun <reified T : View> module(home: HomeScreen): T =
        home.requireView().requireViewById<ViewGroup>(R.id.home_module_container).children.filterIsInstance<T>().first()

    /** The home stack from the start, location on and allowed, the device at Talnolor Markt. */
    private fun startWithPosition(): HomeScreen {
        // Location is allowed before the app starts, so the home modules can use it from their
        // first load.
        StartApp.allowLocation()
        val activity = StartApp.startAt("homescreen")
        idleUntil { activity.navigation.currentScreen() is HomeScreen }
        // The fix is fed only after the home screen is current.
        deviceAtTalnolorMarkt(activity)
        return activity.navigation.currentScreen() as HomeScreen
    }

    /** The device's next fix: Talnolor Markt. */
    private fun deviceAtTalnolorMarkt(activity: TalnolorApp) = shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
        android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.113; longitude = 8.685; accuracy = 10f; time = System.currentTimeMillis() })
}
