package de.talnolor.map

import android.content.Context
import android.location.LocationManager
import android.os.Looper
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import de.talnolor.maps.flyout.Flyout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import talnolor.ConnectionOverviewFragment
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.data.DepartureFilter
import de.talnolor.standin.StandInServer
import org.junit.After
import org.junit.Before
import org.robolectric.annotation.GraphicsMode
import talnolor.StationTableScreen
import talnolor.DepartureRequestProvider
import talnolor.HciClientConfig
import java.util.Calendar
import java.time.Duration
import de.talnolor.data.MatchingJourney
import talnolor.SourceProvider
import org.robolectric.shadows.ShadowToast
import talnolor.StartApp
import android.content.Intent
import de.talnolor.main.TalnolorApp
import talnolor.RequestParams

/** The map stacks open a map screen of their configuration on the map engine. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** No snackbar left by an earlier test holds the map's messages back. */
    @Before
    fun freshSnackbarQueue() = StartApp.freshSnackbarQueue()

    @Test
    fun liveMapStackShowsItsConfiguredArea() {
        assertSame(LiveMap, NavigationActionProvider.getAction("livemap"))
        val activity = StartApp.startAt("livemap")
        idleUntil { (activity.navigation.visibleContent as? MapScreen)?.mapConfiguration != null }

        val screen = activity.navigation.visibleContent as MapScreen
        val configuration = screen.mapConfiguration!!
        assertEquals("livemap", configuration.key)
        assertNotNull(configuration.liveMapConfiguration)
        val box = configuration.boundingBox!!
        val camera = screen.mapView!!.camera
        assertTrue(camera.target.latitude in box.lowerLeft.latitude..box.upperRight.latitude)
        assertTrue(camera.target.longitude in box.lowerLeft.longitude..box.upperRight.longitude)
        assertTrue(camera.zoom > 5f)
    }

    @Test
    fun locationShownOnTheMapGetsItsMarkerAndTheCamera() {
        val activity = StartApp.startAt("mobilitymap")
        idleUntil { activity.navigation.visibleContent is MapScreen }
        val screen = activity.navigation.visibleContent as MapScreen
        val station = Location("Hauptwache", 1, GeoPoint(50.1139, 8.6788))

        // no screen in the build puts a place on the mobility map: it goes to the map's view model
        screen.mapViewModel().addToMapAsync(station)
        idleUntil { screen.mapView!!.markers.any { it.options.title == "Hauptwache" } }
        val marker = screen.mapView!!.markers.single { it.options.title == "Hauptwache" }
        assertEquals("Hauptwache", marker.options.title)
        assertEquals(50.1139, marker.options.position.latitude, 1e-6)

        // selecting the place zooms the camera onto it
        screen.mapViewModel().select(station, zoomTo = true)
        idleUntil { screen.mapView!!.camera.zoom == 15f }
        assertEquals(8.6788, screen.mapView!!.camera.target.longitude, 1e-6)
        assertSame(station, screen.mapViewModel().selectedLocation.value?.location)
    }

    @Test
    fun mapShowsTheDevicesPosition() {
        StartApp.allowLocation()
        val activity = StartApp.startAt("mobilitymap")
        idleUntil { activity.navigation.visibleContent is MapScreen }
        val map = (activity.navigation.visibleContent as MapScreen).mapView!!
        shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER)
            .apply { latitude = 50.113; longitude = 8.685; accuracy = 10f; time = System.currentTimeMillis() })
        idleUntil { map.myLocation != null }
        assertEquals(8.685, map.myLocation!!.longitude, 1e-6)
    }

    /** From the start, the map stack [stack]: the stop [name] among the server's stations around, its marker tapped: the stop's flyout is open. */
    private fun tapStopOnMap(stack: String = "mobilitymap", name: String = "Talnolor Markt"): Pair<TalnolorApp, MapScreen> {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        val activity = StartApp.startAt(stack)
        idleUntil { (activity.navigation.visibleContent as? MapScreen)?.mapView?.markers?.any { it.options.title == name } == true }
        val screen = activity.navigation.visibleContent as MapScreen
        val map = screen.mapView!!
        val point = map.toScreen(map.markers.first { it.options.title == name }.options.position)
        map.tap(point.x.toFloat(), point.y.toFloat())
        idleUntil { screen.flyout!!.visibility == View.VISIBLE }
        assertEquals(name, screen.flyout!!.requireViewById<TextView>(R.id.text_location_name).text.toString())
        return activity to screen
    }

    @Test
    fun stopFlyoutOpensItsStationBoard() {
        val (activity, screen) = tapStopOnMap()
        screen.flyout!!.requireViewById<View>(R.id.button_map_flyout_mobilitymap_stboard).performClick()
        // the board itself once the server's answer is in (nothing of it left running for the next test); after the day's
        // last departure the request screen, saying there is none
        talnolor.idleUntil { activity.navigation.currentScreen() is StationTableScreen || ShadowToast.getTextOfLatestToast() != null }
        assertTrue(activity.navigation.currentScreen() is StationTableScreen || activity.navigation.currentScreen() is talnolor.StationTableRequestFragment)
        assertEquals("Talnolor Markt", DepartureRequestProvider.current().startLocation?.name)
    }

    /** A stop's Reachability draws the configured walking reach (15 min) around it with its legend; a second tap takes both off. */
    @Test
    fun stopFlyoutShowsTheReachability() {
        val (_, screen) = tapStopOnMap()
        val button = screen.flyout!!.requireViewById<View>(R.id.button_map_flyout_mobilitymap_reachability)
        val legend = screen.flyout!!.requireViewById<ViewGroup>(R.id.view_map_flyout_mobilitymap_reachability_legend)
        assertTrue(button.isShown)
        button.performClick()
        idleUntil { screen.mapView!!.circles.isNotEmpty() }
        val area = screen.mapView!!.circles.single()
        assertEquals(15 * 80.0, area.radius, 0.1)
        assertEquals(8.685, area.center!!.longitude, 1e-6)
        assertTrue(legend.isShown)
        assertEquals("Walking reach: 15 min", (legend.getChildAt(0) as TextView).text.toString())
        button.performClick()
        idleUntil { screen.mapView!!.circles.isEmpty() }
        assertTrue(screen.mapView!!.circles.isEmpty())
        assertTrue(!legend.isShown)
    }

    /** On a phone in portrait each shown button of a stop's flyout on the mobility and the live map shows its label whole (screenshots target/shots/stop-flyout-*.png). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun stopFlyoutButtonsShowWholeAtPhoneWidths() {
        for ((stack, stop) in listOf("mobilitymap" to "Talnolor Markt", "livemap" to "Westend")) {
            val (_, screen) = tapStopOnMap(stack, stop)
            val footer = screen.flyout!!.requireViewById<View>(R.id.button_map_flyout_mobilitymap_stboard).parent as View
            StartApp.assertButtonsWholeAtPhoneWidths(footer, "stop-flyout-$stack")
        }
    }

    /** On the live map a stop's "only this stop" shows only the trips serving it (at 10:09 S 2 and Tram 4 serve Westend, Bus 30 does not); off, all again. */
    @Test
    fun liveMapStopFilterShowsOnlyTheTripsServingTheStop() {
        val (activity, screen) = tapStopOnMap("livemap", "Westend")
        screen.liveMapTime = DepartureFilter(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 9); set(Calendar.SECOND, 0) }.timeInMillis)
        fun trips() = screen.mapView!!.markers.map { it.tag }.filterIsInstance<MatchingJourney>().map { it.product.name }.toSet()
        // the clock goes on for the live map's next fetch, at that time
        talnolor.idleUntil(Duration.ofMillis(500)) { trips() == setOf("S 2", "Tram 4", "Bus 30") }
        val filter = screen.flyout!!.requireViewById<View>(R.id.button_map_flyout_mobilitymap_livemap_filter)
        assertTrue(filter.isShown)
        // the map says what the filter does, once a switch
        fun messages() = StartApp.views(activity.window.decorView).filter { it.id == com.google.android.material.R.id.snackbar_text && it.isShown }.map { (it as TextView).text.toString() }
        filter.performClick()
        idleUntil { trips() == setOf("S 2", "Tram 4") && messages().isNotEmpty() }
        assertEquals(setOf("S 2", "Tram 4"), trips())
        assertTrue(filter.isSelected)
        assertEquals(listOf(activity.getString(R.string.haf_descr_map_livemap_stationfilter_on)), messages())
        filter.performClick()
        idleUntil { trips() == setOf("S 2", "Tram 4", "Bus 30") && messages() == listOf(activity.getString(R.string.haf_descr_map_livemap_stationfilter_off)) }
        assertEquals(setOf("S 2", "Tram 4", "Bus 30"), trips())
        assertEquals(listOf(activity.getString(R.string.haf_descr_map_livemap_stationfilter_off)), messages())
    }

    @Test
    fun mobilityMapShowsTheStationsAroundThePosition() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        // no position known: the stations within 5 km of the map's centre (the configured area's)
        val activity = StartApp.startAt("mobilitymap")
        idleUntil { (activity.navigation.visibleContent as? MapScreen)?.mapView?.markers?.isNotEmpty() == true }
        val names = (activity.navigation.visibleContent as MapScreen).mapView!!.markers.map { it.options.title }
        assertTrue(names.containsAll(listOf("Westend", "Talnolor Hauptbahnhof", "Seedorf")))
        assertTrue("Flughafen" !in names && "Ostpark" !in names)
    }

    @Test
    fun stopFlyoutSetsTheTripDestination() {
        val (activity, screen) = tapStopOnMap()
        screen.flyout!!.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_destination).performClick()
        idleUntil { activity.navigation.currentScreen() is ConnectionRequestScreen }
        assertTrue(activity.navigation.currentScreen() is ConnectionRequestScreen)
        assertEquals("Talnolor Markt", RequestParams.current().destination?.name)
        // the flyout closed with the selection
        assertEquals(null, screen.mapViewModel().selectedLocation.value)
    }

    /** A place the user starred shows on the map where the server knows it; its marker opens its flyout. */
    @Test
    fun favouritePlaceShowsOnTheMap() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        val place = SmartLocation(Location.Builder("Ostpark", 1).build(), "Park", null)
        History.getLocationHistory().put(place)
        History.getLocationHistory().markAsFavorite(place, true)
        try {
            val activity = StartApp.startAt("mobilitymap")
            idleUntil { (activity.navigation.visibleContent as? MapScreen)?.mapView?.markers?.any { it.options.title == "Ostpark" } == true }
            val screen = activity.navigation.visibleContent as MapScreen
            val map = screen.mapView!!
            val marker = map.markers.single { it.options.title == "Ostpark" }
            assertEquals(8.72, marker.options.position.longitude, 1e-6)
            val point = map.toScreen(marker.options.position)
            map.tap(point.x.toFloat(), point.y.toFloat())
            idleUntil { screen.flyout!!.visibility == View.VISIBLE }
            assertEquals("Ostpark", screen.flyout!!.requireViewById<TextView>(R.id.text_location_name).text.toString())
        } finally {
            History.getLocationHistory().deleteAll()
        }
    }

    @After
    fun stopServer() = StandInServer.stop()

    @Test
    fun liveMapShowsTheTripsRunningAtTheChosenTimeBetweenTheirStops() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        // from the start: the live map stack, sent the way the app routes a stack
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "livemap"))
        val navigation = (activity as SourceProvider).dataSource
        idleUntil { navigation.findVisibleFragment() is MapScreen }
        val screen = navigation.findVisibleFragment() as MapScreen
        screen.liveMapTime = DepartureFilter(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 9); set(Calendar.SECOND, 0) }.timeInMillis)
        // S 2 left Westend at 10:00: at 10:09 it runs from Talnolor Markt (10:07) to Ostpark (10:11)
        fun s2() = screen.mapView!!.markers.map { it.tag }.filterIsInstance<MatchingJourney>()
            .firstOrNull { it.product.name == "S 2" && it.destination == "Am Rosenhang" && it.nextStop?.arrivalTime == 10 * 60 + 11 }
        repeat(100) { if (s2() == null) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(20) } }
        val train = s2()!!
        assertEquals("Talnolor Markt", train.previousStop.location.name)
        assertEquals("Ostpark", train.nextStop.location.name)
        val position = screen.mapView!!.markers.single { it.tag === train }.options.position
        assertTrue(position.longitude > 8.685 && position.longitude < 8.72)
        assertTrue(position.latitude > 50.112 && position.latitude < 50.113)

        // tapping the train opens its flyout: where it heads for; its Route draws its run (S 2's five stops)
        val point = screen.mapView!!.toScreen(position)
        screen.mapView!!.tap(point.x.toFloat(), point.y.toFloat())
        idleUntil { screen.flyout!!.visibility == View.VISIBLE }
        assertEquals("Am Rosenhang", screen.flyout!!.requireViewById<TextView>(de.talnolor.android.map.R.id.text_map_flyout_train_name).text.toString())
        screen.flyout!!.requireViewById<View>(de.talnolor.android.map.R.id.image_map_flyout_train_more).performClick()
        fun route() = screen.mapView!!.polylines.map { line -> line.points.map { Math.round(it.longitude * 1000).toInt() } }
        idleUntil { listOf(8650, 8680, 8685, 8720, 8740) in route() }
        assertTrue(listOf(8650, 8680, 8685, 8720, 8740) in route())
        // its handle expands it to the previous and next stop
        ((screen.flyout!!.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        assertEquals("Ostpark", screen.flyout!!.requireViewById<TextView>(de.talnolor.android.map.R.id.textview_train_flyout_next_stop_name).text.toString())
        assertEquals("10:11", screen.flyout!!.requireViewById<TextView>(de.talnolor.android.map.R.id.textview_train_flyout_next_stop_arr_time).text.toString())
        // the open flyout is refreshed after its delay: its stops are written anew
        val nextStop = screen.flyout!!.requireViewById<TextView>(de.talnolor.android.map.R.id.textview_train_flyout_next_stop_name)
        nextStop.text = ""
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Flyout.DELAY))
        assertEquals("Ostpark", nextStop.text.toString())
        // a tap on the map away from the trains closes it
        screen.mapView!!.tap(-10_000f, -10_000f)
        idleUntil { screen.flyout!!.visibility == View.GONE }
        assertEquals(View.GONE, screen.flyout!!.visibility)
    }

    @Test
    fun connectionOnTheMapShowsItsLineAndStops() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        // from the start: the trip planner searches, the first connection's details show it on their map
        val activity = StartApp.startAt("tripplanner")
        val time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }
        RequestParams.instance.modify {
            startLocation = Location.Builder("Westend", 1).build()
            destination = Location.Builder("Ostpark", 1).build()
            requestTime = DepartureFilter(time.timeInMillis)
        }
        shadowOf(Looper.getMainLooper()).idle()
        (activity.navigation.currentScreen()!!.requireView().requireViewById<ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
        idleUntil { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.isLoading?.value == false }
        val list = (activity.navigation.currentScreen() as ConnectionOverviewFragment).requireView().requireViewById<RecyclerView>(R.id.list_connection)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<View>(R.id.haf_connection_view) }.performClick()
        idleUntil { (activity.navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        val details = activity.navigation.currentScreen() as ConnectionDetailsScreen
        activity.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
        menu.performIdentifierAction((0 until menu.size()).map { menu.getItem(it) }.single { it.title == activity.getString(R.string.haf_show_map) }.itemId, 0)
        idleUntil { details.mapScreen?.mapView?.polylines?.isNotEmpty() == true }
        val screen = details.mapScreen!!
        // S 2 runs Westend - Hauptbahnhof - Markt - Ostpark: the line goes that way, once
        val line = screen.mapView!!.polylines.single().points
        assertEquals(listOf(8650, 8680, 8685, 8720), line.map { Math.round(it.longitude * 1000).toInt() })
        // the camera on the connection, not on the configured area (whose configuration loads meanwhile)
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(8.685, screen.mapView!!.camera.target.longitude, 0.005)
        val stops = screen.mapView!!.markers.map { it.options.title }
        assertTrue(stops.containsAll(listOf("Westend", "Talnolor Hauptbahnhof", "Talnolor Markt", "Ostpark")))
        // all of them in view
        val inView = screen.mapView!!.visibleBounds()
        assertTrue(screen.mapView!!.markers.all { inView.contains(it.options.position) })
    }
}
