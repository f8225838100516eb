package talnolor

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.navigationactions.StationTable
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The departure stack's request screen asks the stand-in server for a stop's board and shows it, or says that there is none (no service at night). */
@RunWith(RobolectricTestRunner::class)
class StationBoardTest {

    @Before
    fun startServer() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    @After
    fun stopServer() = StandInServer.stop()

    private fun idle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    private fun search(stop: String, hour: Int): NavigatorTest.HostActivity {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        activity.navigation.showStack(StationTable)
        idle { activity.navigation.currentScreen() is StationTableRequestFragment }
        val screen = activity.navigation.currentScreen() as StationTableRequestFragment
        val time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 0) }
        DepartureRequestProvider.setRequestTime(DepartureFilter(time.timeInMillis))
        // the location search answers as it does when a stop is picked
        FragmentResultManager.instance.setResult(Bundle().apply {
            putString("LocationSearch.ResultLocation", Location.Builder(stop, 1).build().serialize())
        }, "stationBoardLocation")
        idle { screen.inputStationView.text.toString() == stop }
        assertEquals(stop, screen.inputStationView.text.toString())
        screen.searchButton.getChildAt(0).performClick()
        return activity
    }

    @Test
    fun stopShowsItsDeparturesFromTheServer() {
        val activity = search("Talnolor Markt", 10)
        idle { activity.navigation.currentScreen() is StationTableScreen }
        val table = activity.navigation.currentScreen() as StationTableScreen
        idle { (table.view?.findViewById<RecyclerView>(R.id.list_stationtable)?.adapter?.itemCount ?: 0) > 0 }
        val list = table.requireView().requireViewById<RecyclerView>(R.id.list_stationtable)
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val first = list.getChildAt(0)
        // S 2 from Westend (05:00, every 20 min) is at Talnolor Markt 7 min later, back from Am Rosenhang 10 min later
        assertEquals("10:07", first.requireViewById<TextView>(R.id.text_stationtable_time).text.toString())
        assertEquals("S 2", first.requireViewById<TextView>(R.id.text_stationtable_line).text.toString())
        assertEquals("Am Rosenhang", first.requireViewById<TextView>(R.id.text_stationtable_direction).text.toString())
        assertEquals("10:10", list.getChildAt(1).requireViewById<TextView>(R.id.text_stationtable_time).text.toString())
    }

    @Test
    fun stopWithoutDeparturesSaysSo() {
        val activity = search("Am Rosenhang", 2)
        idle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("There are no departures or arrivals at Am Rosenhang at this time.", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.navigation.currentScreen() is StationTableRequestFragment)
    }
}
