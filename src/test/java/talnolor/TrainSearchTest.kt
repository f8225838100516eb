/*
 * Runs the train search screen against the server provided by StandInServerRule. search() enters a
 * line name, lets a test adjust the screen before pressing search, and waits for the result list
 * to show either a journey or a status text. The tests then open one trip's stops, check that a
 * picked date and time reach the search, and check the message for an unknown name.
 */
package talnolor

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** The trainsearch stack: a line name lists that line's trips from the stand-in server, a trip opens its stops. */
@RunWith(RobolectricTestRunner::class)
class TrainSearchTest {

    @get:Rule
    val server = StandInServerRule()

    private fun idle(until: () -> Boolean) = idleUntil(until)

    /**
     * The prepare hook runs after the name is set and before search is pressed, so changes made in
     * the pickers go into the request.
     */
    private fun search(name: String, prepare: (TrainSearchScreen) -> Unit = {}): Pair<TalnolorApp, ListView> {
        val activity = StartApp.startAt("trainsearch")
        idle { activity.navigation.currentScreen() is TrainSearchScreen }
        val screen = activity.navigation.currentScreen() as TrainSearchScreen
        screen.startInput!!.text = name
        prepare(screen)
        // The click goes to the button's first child, not to the container itself.
        screen.searchButton!!.getChildAt(0).performClick()
        idle { (activity.navigation.currentScreen() as? TrainSearchOverviewFragment)?.view != null }
        val list = activity.navigation.currentScreen()!!.requireView().requireViewById<ListView>(R.id.list_train_search_result)
        // Done when item 0 is a journey or, if there is none, when the status view's second child
        // shows text, e.g. the not-found message.
        idle { list.adapter.getItem(0) != null || (list.adapter.getView(0, null, list) as TrainSearchAdapter.StatusView).getChildAt(1).let { (it as TextView).text.isNotEmpty() } }
        return activity to list
    }

    @Test
    fun lineNameListsItsTripsAndOneShowsItsStops() {
        val (activity, list) = search("S 2")
        val trips = (0 until list.adapter.count).map { list.adapter.getItem(it) as Journey }
        assertTrue(trips.size > 1)
        assertTrue(trips.all { it.product.name == "S 2" })
        val index = trips.indexOfFirst { it.destination == "Am Rosenhang" }
        // The row view comes from the adapter itself, since the click needs only a view, a
        // position and an id.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        // JourneyDetailsTest.shownStops reads the stop names of the opened trip, waiting through
        // this test's idle.
        val stops = JourneyDetailsTest.shownStops(activity, ::idle)
        assertEquals(listOf("Westend", "Talnolor Hauptbahnhof", "Talnolor Markt", "Ostpark", "Am Rosenhang"), stops)
    }

    /** The date and time picked go with the search: tomorrow's S 2 from 21:00 on, past the day's first 20 trips. */
    @Test
    fun dateAndTimePickedFindAnEveningTrain() {
        val (_, list) = search("S 2") { screen ->
            screen.timeCheckBox!!.performClick()
            // Tomorrow's date; Calendar.MONTH is zero-based, as DatePickerDialog.updateDate
            // expects, so it is passed unchanged.
            val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
            screen.dateButton!!.performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)) }
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            screen.timeButton!!.performClick()
            (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(21, 0) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Runs the main looper so the picked values are applied before search is pressed.
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun texts(v: android.view.View): List<String> = if (v is TextView) listOf(v.text.toString())
            else (0 until ((v as? android.view.ViewGroup)?.childCount ?: 0)).flatMap { texts((v as android.view.ViewGroup).getChildAt(it)) }
        val first = texts(list.adapter.getView(0, null, list))
        // The time reads 9:00 PM or 21:00, depending on the 12 or 24 hour setting.
        assertTrue(first.toString(), first.any { it == "9:00 PM" || it == "21:00" })
    }

    @Test
    fun unknownNameSaysNothingWasFound() {
        val (_, list) = search("Zug 99")
        val status = list.adapter.getView(0, null, list) as TrainSearchAdapter.StatusView
        assertEquals("No connections were found.", (status.getChildAt(1) as TextView).text.toString())
    }
}
