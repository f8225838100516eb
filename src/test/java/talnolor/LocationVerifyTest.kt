package talnolor

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.standin.StandInServer
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.LocationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Refining a typed place lists the server's matches to pick from, or says that there are none. */
@RunWith(RobolectricTestRunner::class)
class LocationVerifyTest {

    @After
    fun stop() = StandInServer.stop()

    /** From the app's start: the trip planner's "from" field opens the location search, whose history holds [name] as typed; tapped, it is refined. */
    private fun refine(name: String): LocationVerifyFragment {
        History.getLocationHistory().deleteAll()
        History.add(Location(name).copyForSearch())
        val activity = StartApp.startAt("tripplanner")
        val navigation = activity.navigation
        LocationSearchTest.tap((navigation.currentScreen() as ConnectionRequestScreen).requireView().requireViewById(R.id.input_start))
        ConnectionOverviewTest.settle { navigation.currentScreen() is LocationSearchFragment }
        val list = navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.list_location_results)
        ConnectionOverviewTest.rows(list).first { it.findViewById<TextView>(R.id.text_location_name)?.text?.toString() == name }.performClick()
        ConnectionOverviewTest.settle { (navigation.currentScreen() as? LocationVerifyFragment)?.state == 3 }
        return navigation.currentScreen() as LocationVerifyFragment
    }

    @Test
    fun severalMatchesAreListedNoneIsSaid() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        val list = refine("talnolor").requireView().requireViewById<ListView>(R.id.list_locations)
        val names = (0 until list.adapter.count).map {
            (list.adapter.getView(it, null, list) as LocationView).requireViewById<TextView>(R.id.text_location_name).text.toString()
        }
        assertEquals(listOf("Talnolor Hauptbahnhof", "Talnolor Markt", "Talnolor Nord"), names)

        val empty = refine("Atlantis").requireView().requireViewById<TextView>(R.id.text_verify_empty)
        assertEquals("No locations found.", empty.text.toString())
    }
}
