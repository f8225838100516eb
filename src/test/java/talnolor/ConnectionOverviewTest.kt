/*
 * Robolectric tests drive the trip planner from the app's start through the form, the date and
 * time dialog and the search, then read the connection overview's laid-out rows. planTrip resets
 * the shared RequestParams, picks both stops through the location search, sets the date and time,
 * runs an optional hook on the form, taps search and waits until the overview's view model stops
 * loading. rows lays the list out at a fixed size so its children exist, and settle runs the main
 * looper until a condition holds. RequestParams.instance outlives each test, so several tests
 * clear options, vias or anti-vias at their end. The server rule answers the searches, and
 * StandInServer.lastTripSearch keeps the last trip request for checks.
 */
package talnolor

import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.view.ConnectionGroupItemView
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Calendar

/** A trip request between two stops of the stand-in network lists the server's connections; "later" adds more. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectionOverviewTest {
    @get:Rule
    val server = StandInServerRule()

    /**
     * Rows without a times view, such as the empty message or the later button, drop out, so the
     * result holds only connection rows in display order.
     */
    private fun times(list: RecyclerView) =
        rows(list).mapNotNull { it.findViewById<TextView>(R.id.text_connection_times)?.text?.toString() }

    @Test
    fun unknownStartSaysSo() {
        // a place the server does not know can't be picked in the location search: the form holds it as a stored request would
        RequestParams.instance.modify { startLocation = Location.Builder("Atlantis", 1).build() }
        // With a null start the form keeps Atlantis; planTrip still waits until loading ends,
        // which also happens when the search fails.
        val (_, screen) = planTrip(null, "Hafen", 0, 8)
        assertEquals("The start or destination is not known.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // The failed search still leaves a row saying there are none, not an empty list.
        assertEquals(true, rows(list).any { (it as? TextView)?.text?.toString() == "No connections." })
    }

    @Test
    fun groupTogglesSwitchTheGroupShownAndSortingItsOrder() {
        val (_, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 8)
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // distinct collapses trips with the same product chain, so each chain appears once.
        fun products() = rows(list).mapNotNull { it.findViewById<TextView>(R.id.text_connection_products)?.text?.toString() }.distinct()
        // The toggles sit in their own RecyclerView, so rows lays that out too.
        val toggles = rows(screen.requireView().requireViewById(R.id.connection_group_toggle_layout)).filterIsInstance<ConnectionGroupItemView>()
        assertEquals(listOf("All products", "Rail only", "Both"), toggles.map { it.requireViewById<TextView>(R.id.text_connection_group_title).text.toString() })
        // the first group shows the search as requested; the toggle its shortest duration
        assertEquals(listOf("RE 1 › Bus 30"), products())
        assertEquals("46 min", toggles[0].requireViewById<TextView>(R.id.text_connection_group_metrics).text.toString())
        // the rail group searches without the bus
        toggles[1].performClick()
        // Each toggle starts a new search, so the check waits for loading to end again.
        settle { screen.overviewViewModel.isLoading.value == false }
        // Every rail-only trip takes 47 minutes, for example 8:10 to 8:57.
        assertEquals(listOf("8:10 AM – 8:57 AM", "9:10 AM – 9:57 AM", "10:10 AM – 10:57 AM"), times(list))
        assertTrue(products().toString(), products().all { it.startsWith("RE 1 › S 2") })
        // both searches merged in departure order; sorted by duration the bus trips come first
        toggles[2].performClick()
        settle { screen.overviewViewModel.isLoading.value == false }
        // Both searches are merged, so each departure hour has the 46-minute bus trip (8:56)
        // before the 47-minute rail trip (8:57).
        assertEquals(listOf("8:10 AM – 8:56 AM", "8:10 AM – 8:57 AM", "9:10 AM – 9:56 AM", "9:10 AM – 9:57 AM"), times(list).take(4))
        val sort = StartApp.views(screen.requireView()).filterIsInstance<android.widget.Spinner>().single()
        // Calling the listener directly with position 1 picks the second sort order without
        // opening the spinner's popup.
        sort.onItemSelectedListener!!.onItemSelected(sort, null, 1, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Sorted by duration, the three 46-minute trips come before the first 47-minute one, 8:10
        // to 8:57.
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM", "10:10 AM – 10:56 AM", "8:10 AM – 8:57 AM"), times(list).take(4))
    }

    /** With the sort orders as buttons, the chosen order's button and the chosen group's toggle are drawn apart from the others. */
    @Test
    fun chosenSortButtonAndGroupToggleShowTheirState() {
        // The hook sets the property before search is tapped, so the overview is built with sort
        // buttons instead of a spinner.
        val (_, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 8) { _, _ ->
            de.talnolor.app.MainConfig.instance.properties.properties.setProperty("OVERVIEW_SORT_LAYOUT_MODE", "BUTTONS")
        }
        val sort = StartApp.views(screen.requireView()).filterIsInstance<de.talnolor.ui.view.ConnectionSortButtonsLayout>().single()
        val buttons = (0 until sort.childCount).map { sort.getChildAt(it) }
        // The second button is clicked, so the first goes from chosen to not chosen.
        buttons[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, true), buttons.take(2).map { it.isSelected })
        // showsState gets a key and a setter for isSelected on that view.
        assertTrue(StartApp.showsState(buttons[0], "overview-sort") { buttons[0].isSelected = it })
        // each group toggle as when chosen
        rows(screen.requireView().requireViewById(R.id.connection_group_toggle_layout)).forEachIndexed { i, toggle ->
            assertTrue(StartApp.showsState(toggle, "overview-group-$i") { toggle.isSelected = it })
        }
    }

    @Test
    fun optionsViaAndAntiViaChangeTheTrips() {
        // the options screen's via row (with a stay) and then its anti-via row, each followed by a search
        fun options(slot: Int, name: String, stay: Int?) = { activity: TalnolorApp, form: ConnectionRequestScreen ->
            form.requireView().requireViewById<View>(R.id.button_options).performClick()
            settle { activity.navigation.currentScreen() is ConnectionOptionsScreen }
            val row = StartApp.views(activity.navigation.currentScreen()!!.requireView())
                .filterIsInstance<de.talnolor.ui.view.ViaListView>()[slot].getChildAt(0) as android.view.ViewGroup
            pick(activity, row, name)
            settle { activity.navigation.currentScreen() is ConnectionOptionsScreen }
            if (stay != null) {
                // The via row's second child opens the stay dialog; it appears only after a stop
                // has been picked.
                row.getChildAt(1).performClick()
                val dialog = ShadowDialog.getLatestDialog() as AlertDialog
                // The NumberPicker value set here is the stay that the request sends.
                dialog.requireViewById<android.widget.NumberPicker>(R.id.number_minutes).value = stay
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                shadowOf(Looper.getMainLooper()).idle()
            }
            activity.onBackPressedDispatcher.onBackPressed()
            settle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        }
        // Slot 0 is the via list and slot 1 the anti-via list on the options screen.
        val (_, via) = planTrip("Flughafen", "Am Rosenhang", 0, 8, options = options(0, "Talnolor Markt", 10))
        val sent = de.talnolor.standin.StandInServer.lastTripSearch!!
        // The 10-minute stay reaches the server as the via's min.
        assertEquals(listOf(10), sent.viaLocL.map { it.min })
        // The via and its stay push the first arrival to 9:17, not 8:56.
        assertEquals("8:10 AM – 9:17 AM", times(via.requireView().requireViewById(R.id.list_connection)).first())
        // The via is cleared so the anti-via search that follows does not carry it.
        RequestParams.instance.modify { initVias(emptyArray()) }
        val (_, anti) = planTrip("Flughafen", "Am Rosenhang", 0, 8, options = options(1, "Talnolor Nord", null))
        assertEquals(1, de.talnolor.standin.StandInServer.lastTripSearch!!.antiViaLocL.size)
        // When Talnolor Nord is avoided, the first trip is the 8:57 rail trip, not the 8:56 bus
        // trip whose first section ends at Talnolor Nord.
        assertEquals("8:10 AM – 8:57 AM", times(anti.requireView().requireViewById(R.id.list_connection)).first())
        // The anti-via is removed from the shared params so later tests do not inherit it.
        RequestParams.instance.modify { antiViaLocations[0] = null }
    }

    @Test
    fun searchListsConnectionsAndLaterAddsMore() {
        val (activity, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 8)
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // the app asks for the server's number of connections (three)
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM", "10:10 AM – 10:56 AM"), times(list))
        // The first row with a times view is the earliest connection, since headers have none.
        val first = rows(list).first { it.findViewById<View>(R.id.text_connection_times) != null }
        assertEquals("RE 1 › Bus 30", first.requireViewById<TextView>(R.id.text_connection_products).text.toString())

        // an online search shows no offline heading; a swipe down at the top of the list pulls the refresh
        assertEquals(false, StartApp.views(list).any { (it as? TextView)?.text?.toString() == "Results from the offline timetable" })
        val swipe = screen.requireView().requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        // MotionEvent.obtain gets down time 0, event time 0, x 100 and y, with no meta state.
        fun touch(action: Int, y: Float) = swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        (1..10).forEach { touch(MotionEvent.ACTION_MOVE, 10f + it * 100) }
        touch(MotionEvent.ACTION_UP, 1010f)
        assertTrue(swipe.isRefreshing)

        // firstNotNullOf throws if no row carries the later button, which also fails the test.
        rows(list).firstNotNullOf { it.findViewById<View>(R.id.button_later) }.performClick()
        settle { screen.overviewViewModel.isLoading.value == false }
        // Later adds three trips to the first three, making six.
        assertEquals(6, times(list).size)
        // The earlier trips stay in place at the top; the new ones come after them.
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM", "10:10 AM – 10:56 AM"), times(list).take(3))

        // a tapped connection, loaded anew (reconstruction), keeps its sections and stops
        rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }.requireViewById<View>(R.id.haf_connection_view).performClick()
        // Clicking the connection view stores the trip in selectedConnection.
        val chosen = screen.overviewViewModel.selectedConnection.value!!
        // The loader is scoped to the activity, so this gets the same view model instance the
        // activity uses.
        val loader = androidx.lifecycle.ViewModelProvider(activity)[ConnectionListViewModel::class.java]
        loader.launchLoad(chosen)
        idleUntil { loader.loadedEvent.value != null }
        // peek reads the event's content without consuming it.
        val loaded = loader.loadedEvent.value!!.peek()
        assertEquals(chosen.routeId, loaded.routeId)
        // A section that is not a ConSection maps to null, so the lists still line up by index
        // when compared.
        val stops = { c: Connection2 -> (0 until c.sectionCount).map { i -> (c.getSection(i) as? ConSection)?.stops?.stops?.map { it.location.name } } }
        // The first section of the 8:56 trip runs from Flughafen to Talnolor Nord.
        assertEquals(listOf("Flughafen", "Talnolor Nord"), stops(loaded)[0]!!.let { listOf(it.first(), it.last()) })
        assertEquals(stops(chosen), stops(loaded))
    }

    @Test
    fun searchAfterTheDaysLastTripListsTheNextDaysFirst() {
        // Hour 23 today falls after the day's last trip.
        val (_, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 23)
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        assertEquals(3, times(list).size)
        rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }.requireViewById<View>(R.id.haf_connection_view).performClick()
        val first = screen.overviewViewModel.selectedConnection.value!!
        // DepartureFilter with one added day gives tomorrow's day, which the first connection must
        // match.
        assertEquals(DepartureFilter().apply { addDays(1) }.day(), first.getDate().day())
        // The departure time must be under 12 * 60, that is under 720.
        assertTrue(first.getDeparture().departureTime < 12 * 60)
    }

    @Test
    fun arrivalSearchListsTheLatestTripsArrivingInTime() {
        // The search asks for trips that arrive by 8:00, so the result ends with the last arrival
        // before then, 7:56.
        val (_, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 8, arrival = true)
        assertEquals(listOf("5:10 AM – 5:57 AM", "6:10 AM – 6:56 AM", "7:10 AM – 7:56 AM"), times(screen.requireView().requireViewById(R.id.list_connection)))
    }

    @Test
    fun optionsScreenChangesTheRequestSentAndItsDescription() {
        // Options and products start cleared, so the description lists only what this test ticks.
        RequestParams.instance.modify { options.clear(); products = "" }
        val (_, screen) = planTrip("Flughafen", "Am Rosenhang", 0, 8) { activity, form ->
            form.requireView().requireViewById<View>(R.id.button_options).performClick()
            settle { activity.navigation.currentScreen() is ConnectionOptionsScreen }
            val boxes = StartApp.views(activity.navigation.currentScreen()!!.requireView()).filterIsInstance<android.widget.CheckBox>()
            boxes.first { it.text.toString() == "Bicycle carriage" }.performClick()
            // Unticking Bus limits the products, which the description shows as "Only …".
            boxes.first { it.text.toString() == "Bus" }.performClick()
            activity.onBackPressedDispatcher.onBackPressed()
            settle { activity.navigation.currentScreen() is ConnectionRequestScreen }
            val description = form.requireView().requireViewById<de.talnolor.ui.view.OptionDescriptionView>(R.id.options_description)
            assertEquals(View.VISIBLE, description.visibility)
            val text = StartApp.views(description).mapNotNull { (it as? TextView)?.text?.toString() }.joinToString()
            assertTrue(text, text.contains("Bicycle carriage") && text.contains("Only ") && !text.contains("Bus"))
        }
        // the server takes the products it honours and the bicycle carriage it can't
        val filters = de.talnolor.standin.StandInServer.lastTripSearch!!.journeyFilters
        // The bicycle carriage filter is sent as the text "true".
        assertEquals("true", filters.single { it.type == HCIJourneyFilterType.BC }.value)
        // After Bus is unticked, the product mask sent has the 64 bit cleared.
        assertEquals(0, filters.single { it.type == HCIJourneyFilterType.PROD }.value!!.toInt() and 64)
        val lines = rows(screen.requireView().requireViewById(R.id.list_connection)).mapNotNull { it.findViewById<TextView>(R.id.text_connection_products)?.text?.toString() }
        // isNotEmpty keeps the none check from passing when the list is empty.
        assertTrue(lines.toString(), lines.isNotEmpty() && lines.none { it.contains("Bus") })
        // The shared params are cleared again for the tests that follow.
        RequestParams.instance.modify { options.clear(); products = "" }
    }

    companion object {
        fun rows(list: RecyclerView): List<View> {
            // A RecyclerView makes its child views only when it is laid out; 20000 px is tall
            // enough for all rows these tests read.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 20000)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }

        /** Runs the main looper, its clock going on (the location search waits for typing to pause), until [until] holds. */
        fun settle(until: () -> Boolean) {
            // Each step moves the looper's clock by 100 ms, so delayed work, such as the search
            // after typing pauses, gets its turn.
            idleUntil(Duration.ofMillis(100), until)
        }

        /** [field] opens the location search; [name] is typed and the server's match of that name tapped. */
        fun pick(activity: TalnolorApp, field: View, name: String) {
            LocationSearchTest.tap(field)
            settle { activity.navigation.currentScreen() is LocationSearchFragment }
            val search = activity.navigation.currentScreen() as LocationSearchFragment
            val list = search.requireView().requireViewById<RecyclerView>(R.id.list_location_results)
            // Results come only after the typing pause, so the loop below waits for them.
            search.nameInput!!.setText(name)
            // Only an exact name match counts, so a partial match shown first is not tapped.
            fun match() = rows(list).firstOrNull { it.findViewById<TextView>(R.id.text_location_name)?.text?.toString() == name }
            settle { match() != null }
            match()!!.performClick()
        }

        /** The trip planner form's field [field]: [name] picked through the location search. */
        private fun pick(activity: TalnolorApp, field: Int, name: String) {
            // field is a view id on the form, looked up on the screen shown now.
            pick(activity, (activity.navigation.currentScreen() as ConnectionRequestScreen).requireView().requireViewById(field), name)
            // Picking a result returns to the form; the next pick waits for that.
            settle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        }

        /**
         * From the app's start, the trip planner: from [from] (null: what the form holds) to [to], leaving [daysAhead] days
         * from today at [hour]:00 (set in the date and time dialog; [arrival]: arriving by then), without vias, [options] set, searched;
         * the overview once it has loaded.
         */
        fun planTrip(from: String?, to: String, daysAhead: Int, hour: Int, arrival: Boolean = false,
                     options: (TalnolorApp, ConnectionRequestScreen) -> Unit = { _, _ -> }): Pair<TalnolorApp, ConnectionOverviewFragment> {
            // departure = true and no vias undo what an earlier test left in the shared params.
            RequestParams.instance.modify {
                departure = true
                initVias(emptyArray())
            }
            val activity = StartApp.startAt("tripplanner")
            if (from != null) pick(activity, R.id.input_start, from)
            pick(activity, R.id.input_target, to)
            val form = activity.navigation.currentScreen() as ConnectionRequestScreen
            form.requireView().requireViewById<View>(R.id.button_datetime).performClick()
            // Idling lets the click show the dialog before getLatestDialog reads it.
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Calendar.add rolls over month and year ends, so daysAhead 1 on the 31st gives the
            // 1st of the next month.
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
            // Calendar.MONTH counts from 0, the same as DatePicker.updateDate expects.
            dialog.requireViewById<DatePicker>(R.id.picker_date).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            dialog.requireViewById<TimePicker>(R.id.picker_time).apply { this.hour = hour; minute = 0 }
            // Arrival is chosen before the dialog is confirmed, so the request keeps it.
            if (arrival) dialog.requireViewById<View>(R.id.radio_arrival).performClick()
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The hook runs after the date is set but before the search, so anything it changes
            // goes into the request.
            options(activity, form)
            (form.requireView().requireViewById<android.view.ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
            // The safe cast returns null while the form is still showing; the wait ends only when
            // the overview has its view and has finished loading.
            settle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.let { it.view != null && it.overviewViewModel.isLoading.value == false } == true }
            return activity to activity.navigation.currentScreen() as ConnectionOverviewFragment
        }
    }
}
