package talnolor

import android.widget.TextView
import androidx.appcompat.widget.Toolbar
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
import java.util.Calendar

/** A station board entry opens its journey's details: every stop of the trip, with times and platforms, and its menu (refresh, map, list); taken as my train, it shows on My Train. */
@RunWith(RobolectricTestRunner::class)
class JourneyDetailsTest {

    @get:Rule
    val server = StandInServerRule()

    private fun idle(until: () -> Boolean) = idleUntil(until)

    @Test
    fun boardEntryShowsItsJourneysStops() {
        // 10:07 S 2 to Am Rosenhang (from Westend 10:00)
        val activity = openFirstBoardEntry("Talnolor Markt", 10)
        val rows = rows(activity, ::idle)
        assertEquals(listOf("Westend", "Talnolor Hauptbahnhof", "Talnolor Markt", "Ostpark", "Am Rosenhang"), rows.map { it.name })
        assertEquals(listOf("", "10:04", "10:07", "10:11", "10:17"), rows.map { it.arrival })
        assertEquals("Pl. 1", rows[2].platform)
        // its menu: refresh and show map; on the map, show list
        fun menu(): List<String> {
            activity.invalidateOptionsMenu()
            idle { true }
            val menu = activity.requireViewById<Toolbar>(R.id.toolbar).menu
            return (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        }
        assertTrue(menu().containsAll(listOf(activity.getString(R.string.haf_refresh), activity.getString(R.string.haf_show_map))))
        (activity.navigation.currentScreen() as JourneyDetailsScreen).showMapAction.run()
        assertTrue(activity.getString(R.string.haf_show_list) in menu())
        val screen = activity.navigation.currentScreen() as JourneyDetailsScreen
        screen.showListAction.run()
        idle { true }
        // refreshed, the map shows the run once: one line, each stop one marker
        val shown = screen.journeyDetailsViewModel!!.journeyLiveData.value
        screen.refreshAction.run()
        idle { screen.journeyDetailsViewModel!!.journeyLiveData.value !== shown }
        screen.showMapAction.run()
        idle { screen.mapScreen?.mapView?.polylines?.isNotEmpty() == true }
        repeat(20) { idle { true }; Thread.sleep(20) }
        assertEquals(1, screen.mapScreen!!.mapView!!.polylines.size)
        val markers = screen.mapScreen!!.mapView!!.markers.map { it.options.position }
        assertEquals(markers.distinct(), markers)
        screen.showListAction.run()
        idle { true }

        // taken as my train, the journey shows on the my-train screen with its stops from the server
        activity.navigation.currentScreen()!!.requireView().requireViewById<android.view.View>(R.id.button_journey_details_take_as_my_train).performClick()
        fun myTrain() = (activity.navigation.currentScreen() as? MyTrainScreen)?.view?.findViewById<android.widget.LinearLayout>(R.id.list_my_train_stops)
        idle { (myTrain()?.childCount ?: 0) > 0 }
        val stops = myTrain()!!
        assertEquals(listOf("10:00  Westend", "10:04  Talnolor Hauptbahnhof", "10:07  Talnolor Markt", "10:11  Ostpark", "10:17  Am Rosenhang"),
            (0 until stops.childCount).map { (stops.getChildAt(it) as TextView).text.toString() })
    }

    class Row(val name: String, val arrival: String, val platform: String)

    companion object {
        /**
         * From the app's start, the station board stack: [stop] picked through the location search, the board of
         * [hour]:00 today searched, and its first entry tapped.
         */
        fun openFirstBoardEntry(stop: String, hour: Int): TalnolorApp {
            val activity = StationBoardTest().search(stop, hour)
            val navigation = activity.navigation
            idleUntil { (navigation.currentScreen() as? StationTableScreen)?.view?.findViewById<RecyclerView>(R.id.list_stationtable)?.adapter?.itemCount ?: 0 > 0 }
            val list = navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.list_stationtable)
            list.measure(0, 0); list.layout(0, 0, 1000, 3000)
            list.getChildAt(0).performClick()
            return activity
        }

        /** The stop rows the journey details screen shows once its stops are there. */
        fun rows(activity: SourceProvider, idle: (() -> Boolean) -> Unit): List<Row> {
            val navigation = activity.dataSource
            idle { (navigation.currentScreen() as? JourneyDetailsScreen)?.detailsFragment?.adapter?.stops?.isNotEmpty() == true }
            val details = (navigation.currentScreen() as JourneyDetailsScreen).detailsFragment!!
            val view = details.recyclerView
            view.measure(0, 0); view.layout(0, 0, 1000, 5000)
            return (0 until view.childCount).map { view.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.text_journey_stop_name) != null }.map {
                Row(it.requireViewById<TextView>(R.id.text_journey_stop_name).text.toString(),
                    it.requireViewById<TextView>(R.id.text_journey_stop_arrival).text.toString(),
                    it.requireViewById<TextView>(R.id.text_journey_stop_platform).text.toString())
            }
        }

        fun shownStops(activity: SourceProvider, idle: (() -> Boolean) -> Unit) = rows(activity, idle).map { it.name }
    }
}
