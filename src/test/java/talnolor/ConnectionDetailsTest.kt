package talnolor

import android.Manifest
import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowAlertDialog

/** A connection tapped in the overview shows its sections and stops; refresh rebuilds it on the server; save puts it in my trips. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectionDetailsTest {
    @get:Rule
    val server = StandInServerRule()

    private fun idle(until: () -> Boolean) = idleUntil(until)

    private fun allTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { allTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun texts(list: CustomListView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /** From the app's start: the trip planner searches Flughafen -> Am Rosenhang at 8:00 [daysAhead] (tomorrow); the first connection tapped. */
    private fun openDetails(daysAhead: Int = 1): Pair<TalnolorApp, ConnectionDetailsScreen> {
        val (activity, overview) = ConnectionOverviewTest.planTrip("Flughafen", "Am Rosenhang", daysAhead, 8)
        val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }.requireViewById<View>(R.id.haf_connection_view).performClick()
        idle { (activity.navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        return activity to activity.navigation.currentScreen() as ConnectionDetailsScreen
    }

    @Test
    fun trainSectionOpensItsJourney() {
        TrmState.lastSetting = -1 // a new process: no campaigns shown yet
        val (activity, details) = openDetails()
        // the stand-in's campaigns: the overview's popup, the details' banner above the screen
        idle { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("Tell us what you think", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        val banner = activity.requireViewById<View>(R.id.trm_main_banner_placeholder_top)
        idle { allTexts(banner).contains("Winter day ticket") }
        assertEquals(listOf("Winter day ticket"), allTexts(banner))
        val sections = details.requireView().requireViewById<CustomListView>(R.id.list_connection)
        val train = (0 until sections.childCount).map { sections.getChildAt(it) }.first { (it.tag as? ConSection)?.name == "RE 1" }
        train.performClick()
        // the whole run of the line, loaded from the server as from a board, not only the ride's stops
        val stops = JourneyDetailsTest.shownStops(activity) { idle(it) }
        assertEquals(listOf("Flughafen", "Seedorf", "Talnolor Hauptbahnhof", "Talnolor Nord", "Birkenau"), stops)
    }

    /** That journey's "Show map" draws the loaded run: a marker at each of its stops and a line through all of them. */
    @Test
    fun sectionJourneyMapShowsTheWholeRun() {
        val (activity, details) = openDetails()
        val sections = details.requireView().requireViewById<CustomListView>(R.id.list_connection)
        (0 until sections.childCount).map { sections.getChildAt(it) }.first { (it.tag as? ConSection)?.name == "RE 1" }.performClick()
        val stops = JourneyDetailsTest.shownStops(activity) { idle(it) }
        val journey = activity.navigation.currentScreen() as JourneyDetailsScreen
        journey.showMapAction.run()
        idle { journey.mapScreen?.mapView?.let { it.markers.isNotEmpty() && it.polylines.isNotEmpty() } == true }
        val map = journey.mapScreen!!.mapView!!
        val titles = map.markers.map { it.options.title }
        assertTrue(titles.toString(), titles.containsAll(stops))
        assertEquals(stops.size, map.polylines.single().points.size)
    }

    /** The tariff box lists the connection's fares; its button opens the tariff list. */
    @Test
    fun tariffBoxShowsTheFaresAndOpensTheList() {
        val (activity, details) = openDetails()
        val box = details.requireView().requireViewById<RecyclerView>(R.id.list_overview_tariff)
        val fares = rows(box).map { allTexts(it).joinToString(" | ") }
        assertTrue(fares.toString(), fares.any { it.startsWith("Single ticket, Adult, class 2 | Flughafen - Am Rosenhang | €") })
        val button = details.requireView().requireViewById<View>(R.id.button_show_tariff_list)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        idle { activity.navigation.currentScreen() is de.talnolor.tariff.TariffListScreen }
    }

    /** A stop row opens the stop's board with its departures; swiping the head over shows the next connection. */
    @Test
    fun stopRowOpensItsBoardAndSwipingShowsTheNextConnection() {
        val (activity, details) = openDetails()
        val shown = details.getConnection()!!
        val part = details.getConnectionPart()!!
        val index = (0 until part.getConnectionCount()).first { part.getConnection(it) === shown }
        val pager = details.headPager
        assertEquals(View.VISIBLE, pager.visibility)
        pager.beginFakeDrag()
        pager.fakeDragBy(-pager.width / 2f)
        pager.fakeDragBy(-pager.width / 2f)
        idle { details.getConnection() !== shown }
        assertTrue(part.getConnection(index + 1) === details.getConnection())

        val sections = details.requireView().requireViewById<CustomListView>(R.id.list_connection)
        (0 until sections.childCount).map { sections.getChildAt(it) }.first { (it.tag as? de.talnolor.data.StopOver)?.location?.name == "Talnolor Nord" }.performClick()
        idle { (activity.navigation.currentScreen() as? StationTableScreen)?.adapter?.itemCount ?: 0 > 0 }
        assertEquals("Talnolor Nord", (activity.navigation.currentScreen() as StationTableScreen).viewModel.requestParams.startLocation?.name)
    }

    /** "Alarm" without a messaging token: under a progress dialog the token is asked for first, then the alarm is on the push server. */
    @Test
    fun alarmWithoutATokenAsksForOneAndShowsTheOutcome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (activity, details) = openDetails()
        val registration = de.talnolor.notification.registration.PushRegistrationHandler.getInstance()
        assertEquals(null, registration.getRegistrationId(activity))
        details.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        idle { ShadowDialog.getLatestDialog() is ProgressDialog }
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertEquals(activity.getString(R.string.haf_push_subscribing), shadowOf(dialog).message?.toString())
        idle { !dialog.isShowing }
        assertEquals(activity.getString(R.string.haf_push_subscribed), ShadowToast.getTextOfLatestToast())
        val user = de.talnolor.standin.StandInServer.push.subscriptions().last().userId
        assertEquals(registration.getRegistrationId(activity), de.talnolor.standin.StandInServer.push.address(user))
        // the navigate button is drawn apart while its navigation runs, the alarm button for an alarm of sections
        val bar = details.requireView().requireViewById<de.talnolor.ui.view.QuickactionView>(R.id.connection_detail_navigation_quickactions)
        assertTrue(StartApp.showsState(bar.requireViewById(R.id.button_quickaction_navigate), "details-navigate") { bar.setNavigateButtonState(it) })
        assertTrue(StartApp.showsState(bar.requireViewById(R.id.button_quickaction_push), "details-alarm") { bar.setPushButtonInSections(it) })
    }

    /** The action bar of a trip of today (all six actions): at 360 and 411 dp wide each label reads whole, its lines break between words only. */
    @Test
    fun actionLabelsReadWholeOnANarrowScreen() {
        val (activity, details) = openDetails(0)
        val bar = details.requireView().requireViewById<de.talnolor.ui.view.QuickactionView>(R.id.connection_detail_navigation_quickactions)
        assertTrue(bar.requireViewById<View>(R.id.button_quickaction_navigate).isShown)
        for (dp in listOf(360, 411)) {
            val width = (dp * activity.resources.displayMetrics.density).toInt()
            bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            bar.layout(0, 0, width, bar.measuredHeight)
            StartApp.shot(bar, "details-actions-$dp")
            for (label in StartApp.views(bar).filterIsInstance<TextView>().filter { it.isShown }.map { it.layout }) {
                (0 until label.lineCount - 1).forEach { assertTrue("${label.text} at $dp dp", label.text[label.getLineEnd(it) - 1].isWhitespace()) }
            }
        }
    }

    /** A trip that has run gets no alarm: the details say so. */
    @Test
    fun alarmForATripThatHasRunIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val (activity, details) = openDetails(-1)
        details.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.haf_navigation_reminder_expiration_message), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog() !is ProgressDialog)
    }

    /** The connection's details (Flughafen -> Am Rosenhang) show their map: its stop Talnolor Nord tapped, the stop's flyout. */
    private fun tapStop(): Pair<TalnolorApp, de.talnolor.maps.flyout.Flyout> {
        val (activity, details) = openDetails()
        details.requireView().requireViewById<View>(R.id.button_quickaction_map).performClick()
        // the markers come before the camera zooms to the connection: the stop is told apart on screen only then
        fun reachable(map: de.talnolor.googlemap.MapEngineView): Boolean {
            val stop = map.markers.firstOrNull { it.options.title == "Talnolor Nord" } ?: return false
            val p = map.toScreen(stop.options.position)
            return map.markers.all { it === stop || map.toScreen(it.options.position).let { q -> Math.hypot((q.x - p.x).toDouble(), (q.y - p.y).toDouble()) > 4 } }
        }
        idle { details.mapScreen?.mapView?.let { reachable(it) } == true }
        val map = details.mapScreen!!.mapView!!
        assertTrue(map.polylines.isNotEmpty())
        val stop = map.markers.first { it.options.title == "Talnolor Nord" }
        val point = map.toScreen(stop.options.position)
        map.tap(point.x.toFloat(), point.y.toFloat())
        val flyout = details.mapScreen!!.flyout!!
        idle { flyout.visibility == View.VISIBLE }
        assertEquals("Talnolor Nord", flyout.requireViewById<TextView>(R.id.text_location_name).text.toString())
        return activity to flyout
    }

    /** The map quick action shows the connection's line and stops; a tapped stop's flyout opens its board (the planner shows the map again after it) and makes it the start. */
    @Test
    fun mapShowsTheLineAndAStopsFlyoutActs() {
        val (activity, flyout) = tapStop()
        val name = "Talnolor Nord"
        // its reachability and live map filter buttons are drawn apart when on
        for (id in listOf(R.id.button_map_flyout_mobilitymap_reachability, R.id.button_map_flyout_mobilitymap_livemap_filter)) {
            val button = flyout.requireViewById<View>(id)
            assertTrue(StartApp.showsState(button, activity.resources.getResourceEntryName(id)) { button.isSelected = it })
        }
        // its handle expands it to the stop's departures (its station board) and collapses it again
        fun handle() = (flyout.getChildAt(0) as ViewGroup).getChildAt(0)
        handle().performClick()
        val board = FragmentManager.findFragment<Fragment>(flyout).childFragmentManager.fragments.single { it is StationTableScreen }
        assertTrue(generateSequence(board.requireView().parent) { it.parent }.any { it === flyout })
        handle().performClick()
        flyout.requireViewById<View>(R.id.button_map_flyout_mobilitymap_stboard).performClick()
        idle { activity.navigation.currentScreen() is StationTableScreen } // the board's answer opens in the stack shown then
        assertEquals(name, DepartureRequestProvider.current().startLocation?.name)
        // back in the trip planner the details still show their map
        activity.showStack(de.talnolor.app.menu.navigationactions.ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionDetailsScreen }
        assertTrue((activity.navigation.currentScreen() as ConnectionDetailsScreen).mapScreen!!.isAdded)

        val (again, flyoutAgain) = tapStop()
        flyoutAgain.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_start).performClick()
        idle { again.navigation.currentScreen() is de.talnolor.ui.planner.screen.ConnectionRequestScreen }
        assertEquals(name, RequestParams.current().startLocation?.name)
    }

    /** With no via set, a stop's "Via here" opens the trip planner with that stop as via (its one slot), and the search goes via it.
     *  On a phone in portrait the flyout's buttons show their labels whole (screenshots target/shots/stop-flyout-connection-*.png). */
    @Test
    fun viaHereOnTheMapMakesTheStopTheVia() {
        val (activity, flyout) = tapStop()
        StartApp.assertButtonsWholeAtPhoneWidths(flyout.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_via).parent as View, "stop-flyout-connection")
        flyout.requireViewById<View>(R.id.button_map_flyout_mobilitymap_as_via).performClick()
        idle { activity.navigation.currentScreen() is de.talnolor.ui.planner.screen.ConnectionRequestScreen }
        assertEquals(listOf("Talnolor Nord"), RequestParams.current().viaLocations.map { it.name })
        (activity.navigation.currentScreen()!!.requireView().requireViewById<ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.isLoading?.value == false }
        assertEquals(1, de.talnolor.standin.StandInServer.lastTripSearch!!.viaLocL.size)
        assertEquals(listOf("Talnolor Nord"), ((activity.navigation.currentScreen() as ConnectionOverviewFragment).requestParams as ConnectionRequest).viaLocations.map { it.name })
    }

    /** A ride that runs again later opens to "Search again from here": later by the default 30 min, the overview shows the trips from its first stop. */
    @Test
    fun partialSearchFromASectionShowsTheServersTrips() {
        val (activity, details) = openDetails()
        val sections = details.requireView().requireViewById<CustomListView>(R.id.list_connection)
        val bus = (0 until sections.childCount).map { sections.getChildAt(it) }.first { (it.tag as? ConSection)?.name == "Bus 30" }
        val button = bus.requireViewById<View>(R.id.button_partial_search)
        assertEquals(View.GONE, button.visibility)
        bus.requireViewById<View>(R.id.button_right_action).performClick()
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.let { it.view != null && it.overviewViewModel.isLoading.value == false } == true }
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        val times = rows(overview.requireView().requireViewById(R.id.list_connection)).mapNotNull { it.findViewById<TextView>(R.id.text_connection_times)?.text?.toString() }
        // the bus left Talnolor Nord at 8:48; from there at 9:18 or later
        assertEquals(listOf("9:18 AM – 9:26 AM", "9:48 AM – 9:56 AM", "10:18 AM – 10:26 AM"), times)
        assertEquals("Talnolor Nord", overview.overviewViewModel.requestParams.value?.startLocation?.name)
    }

    @Test
    fun tappedConnectionShowsItsSectionsRefreshesAndSaves() {
        val (activity, details) = openDetails()
        val sections = details.requireView().requireViewById<CustomListView>(R.id.list_connection)
        val shown = details.getConnection()!!
        // one line row per section as the server computed it, each naming its line; the stops around and between them
        val rows = (0 until sections.childCount).map { sections.getChildAt(it) }
        val lineRows = rows.filter { it.tag is Section }
        assertEquals((0 until shown.sectionCount).map { shown.getSection(it) }.filter { !(it is TrafficSection && it.isHidden) }, lineRows.map { it.tag })
        assertEquals(listOf("RE 1", "Bus 30"), lineRows.mapNotNull { it.tag as? ConSection }.map { it.name })
        lineRows.filter { it.tag is ConSection }.forEach { row -> assertTrue(allTexts(row).any { it.contains((row.tag as ConSection).name) }) }
        val stops = texts(sections, R.id.text_stop_name)
        assertEquals("Flughafen", stops.first())
        assertTrue(stops.contains("Talnolor Nord"))
        assertEquals("Am Rosenhang", stops.last())

        // refresh: the server rebuilds the connection from its reconstruction key; the screen shows the new one
        val menu = RoboMenu(activity)
        @Suppress("DEPRECATION")
        details.onCreateOptionsMenu(menu, activity.menuInflater)
        @Suppress("DEPRECATION")
        details.onOptionsItemSelected((0 until menu.size()).map { menu.getItem(it) }.first { it.title.toString() == activity.getString(R.string.haf_refresh) })
        idle { details.getConnection() !== shown && details.swipeRefresh?.isRefreshing == false }
        assertNotSame(shown, details.getConnection())
        assertEquals(stops, texts(sections, R.id.text_stop_name))

        // save (the trip is tomorrow, so not over), asked about a reminder, without: my trips lists it
        details.requireView().requireViewById<View>(R.id.button_quickaction_save).performClick()
        idle { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle { History.isStored(details.getConnection()!!) }
        NavigationActionProvider.getAction("saved_connections")!!.execute(activity, activity.navigation)
        idle { activity.navigation.currentScreen() is SavedConnectionsScreen }
        val saved = (activity.navigation.currentScreen() as SavedConnectionsScreen).requireView().requireViewById<RecyclerView>(R.id.list_saved_connections)
        idle { rows(saved).isNotEmpty() }
        assertTrue("Flughafen → Am Rosenhang" in rows(saved).mapNotNull { it.findViewById<TextView>(R.id.text_saved_connection_title)?.text?.toString() })
    }

    companion object {
        fun rows(list: RecyclerView): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 20000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }

        /** Searches Flughafen -> Am Rosenhang in an overview on the shown stack and taps the first connection. */
        fun openDetails(navigation: TalnolorViewNavigator): ConnectionDetailsScreen {
            val request = ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), DepartureFilter().withTime(8 * 60).apply { addDays(1) })
                .apply { numberOfConnections = 2 }
            val overview = ConnectionOverviewFragment()
            overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, false, false, null, false, false)
            navigation.showFragment(overview, 7)
            idleUntil { overview.view != null && overview.overviewViewModel.isLoading.value == false }
            val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
            rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }.requireViewById<View>(R.id.haf_connection_view).performClick()

            idleUntil { (navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
            return navigation.currentScreen() as ConnectionDetailsScreen
        }
    }
}
