package talnolor

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The departure stack's request screen asks the stand-in server for a stop's board and shows it, or says that there is none (no service at night). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StationBoardTest {

    @get:Rule
    val server = StandInServerRule()

    private fun idle(until: () -> Boolean) = idleUntil(until)

    /** From the app's start, the station board: [stop] (and the options' [direction]) picked in the location search, searched for [hour]:00 [daysAhead] days on, the date and time chosen in the screen's dialog. */
    fun search(stop: String, hour: Int, direction: String? = null, daysAhead: Int = 0): TalnolorApp {
        val activity = StartApp.startAt("departure")
        val screen = activity.navigation.currentScreen() as StationTableRequestFragment
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, daysAhead) }
        screen.dateTimeButton!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.requireViewById<android.widget.DatePicker>(R.id.picker_date).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.requireViewById<android.widget.TimePicker>(R.id.picker_time).apply { this.hour = hour; minute = 0 }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle { DepartureRequestProvider.getRequestTime()?.get(Calendar.HOUR_OF_DAY) == hour }
        ConnectionOverviewTest.pick(activity, screen.inputStationView, stop)
        idle { activity.navigation.currentScreen() === screen && screen.inputStationView.text.toString() == stop }
        assertEquals(stop, screen.inputStationView.text.toString())
        if (direction != null) {
            ConnectionOverviewTest.pick(activity, screen.optionsButton!!, direction)
            idle { activity.navigation.currentScreen() === screen }
        }
        screen.searchButton.getChildAt(0).performClick()
        return activity
    }

    private fun board(activity: TalnolorApp): StationTableScreen {
        idle { activity.navigation.currentScreen() is StationTableScreen }
        val table = activity.navigation.currentScreen() as StationTableScreen
        idle { (table.adapter?.itemCount ?: 0) > 1 }
        return table
    }

    /** The rows on screen, laid out. */
    private fun rows(table: StationTableScreen): List<android.view.View> {
        shadowOf(Looper.getMainLooper()).idle()
        return rows(table.requireView().requireViewById<RecyclerView>(R.id.list_stationtable))
    }

    private fun rows(list: RecyclerView): List<android.view.View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: android.view.View, id: Int) = row.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun stopShowsItsDeparturesFromTheServer() {
        val activity = search("Talnolor Markt", 22, daysAhead = 1)
        val table = board(activity)
        assertEquals(DepartureFilter().apply { addDays(1) }.day(), table.viewModel.requestParams.requestTime!!.day())
        val rows = rows(table)
        // S 2 from Westend (05:00, every 20 min) is at Talnolor Markt 7 min later, back from Am Rosenhang 10 min later
        assertEquals("22:07", text(rows[0], R.id.text_stop_time))
        assertEquals("S 2", text(rows[0], R.id.text_line_name))
        assertEquals("Am Rosenhang", text(rows[0], R.id.text_direction))
        assertEquals("22:10", text(rows[1], R.id.text_stop_time))
        // arrivals: the S 2 from Westend arrives at the same time, coming from Westend
        table.requireView().requireViewById<android.widget.RadioButton>(R.id.tab_stationtable_arrivals).performClick()
        idle { text(rows(table)[0], R.id.text_direction) == "Westend" }
        assertEquals("Westend", text(rows(table)[0], R.id.text_direction))
        // earlier: the hour before the first entry (the S 2 from Westend an hour before)
        table.requireView().requireViewById<android.view.View>(R.id.button_earlier).performClick()
        idle { text(rows(table)[0], R.id.text_stop_time) == "21:07" }
        assertEquals("21:07", text(rows(table)[0], R.id.text_stop_time))
    }

    @Test
    fun productFilterHidesAProductAndRowsGroupByProduct() {
        val table = board(search("Talnolor Markt", 10))
        assertEquals(setOf("S 2", "Bus 30"), rows(table).mapNotNull { text(it, R.id.text_line_name) }.toSet())
        // the filter bar offers the board's products (S-Bahn, bus); picking the bus leaves only the bus
        val filter = table.requireView().requireViewById<android.view.ViewGroup>(R.id.product_filter_bar)
        assertEquals(2, filter.childCount)
        filter.getChildAt(1).performClick()
        idle { rows(table).none { text(it, R.id.text_line_name) == "S 2" } }
        assertEquals(setOf("Bus 30"), rows(table).mapNotNull { text(it, R.id.text_line_name) }.toSet())
        // grouped: a header for the bus group, then one row a direction with its times
        table.requireView().requireViewById<android.widget.CheckBox>(R.id.check_stationtable_grouped).performClick()
        idle { text(rows(table)[0], R.id.text_line_name) == "Bus" }
        val grouped = rows(table)
        assertEquals("Bus", text(grouped[0], R.id.text_line_name))
        assertEquals("Bus 30", text(grouped[1], R.id.text_line_name))
        assertTrue(text(grouped[1], R.id.text_time)!!.contains(", "))
    }

    /** The options' direction narrows the board to the trips that go there next. */
    @Test
    fun directionPickedFiltersTheBoard() {
        val rows = rows(board(search("Talnolor Markt", 10, "Ostpark"))).filter { text(it, R.id.text_line_name) != null }
        assertTrue(rows.isNotEmpty())
        assertEquals(setOf("S 2 Am Rosenhang"), rows.map { text(it, R.id.text_line_name) + " " + text(it, R.id.text_direction) }.toSet())
    }

    @Test
    fun stopWithoutDeparturesSaysSo() {
        val activity = search("Am Rosenhang", 2)
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("There are no departures or arrivals at Am Rosenhang at this time.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.navigation.currentScreen() is StationTableRequestFragment)
    }

    @Test
    fun searchWithoutAStopSaysWhatIsMissing() {
        DepartureRequestProvider.store(DepartureRequestParams()) // no stop given yet, as on a first start
        val activity = StartApp.startAt("departure")
        (activity.navigation.currentScreen() as StationTableRequestFragment).searchButton.getChildAt(0).performClick()
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Please enter a station or stop.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.navigation.currentScreen() is StationTableRequestFragment)
        // the options button is drawn apart while options are chosen
        val options = (activity.navigation.currentScreen() as StationTableRequestFragment).optionsButton!!
        assertTrue(StartApp.showsState(options, "board-options") { options.isSelected = it })
        // the station field opens the location search, whose pick comes back as "stationBoardLocation"
        (activity.navigation.currentScreen() as StationTableRequestFragment).inputStationView.performClick()
        idle { activity.navigation.currentScreen() is LocationSearchFragment }
        assertTrue(activity.navigation.currentScreen() is LocationSearchFragment)
    }
}
