package talnolor

import android.location.LocationManager
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.main.TalnolorApp
import de.talnolor.standin.StandInServer
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import de.talnolor.ui.view.LocationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import androidx.appcompat.app.AlertDialog
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Refining a typed place lists the server's matches to pick from, or says that there are none; the search's nearby stops list the stops around the device (location off: the settings dialog). */
@RunWith(RobolectricTestRunner::class)
class LocationVerifyTest {

    /**
     * Runs after each test; the location-off test never starts the server, which stop is still
     * called on.
     */
    @After
    fun stop() = StandInServer.stop()

    /** From the app's start: the trip planner's "from" field opens the location search, whose row [name] is tapped. */
    private fun tapInSearch(name: String): TalnolorApp {
        val activity = StartApp.startAt("tripplanner")
        val navigation = activity.navigation
        LocationSearchTest.tap((navigation.currentScreen() as ConnectionRequestScreen).requireView().requireViewById(R.id.input_start))
        ConnectionOverviewTest.settle { navigation.currentScreen() is LocationSearchFragment }
        val list = navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.list_location_results)
        // Here rows gives row views, not texts; first throws NoSuchElementException when no row
        // shows [name], failing the test at this point.
        ConnectionOverviewTest.rows(list).first { it.findViewById<TextView>(R.id.text_location_name)?.text?.toString() == name }.performClick()
        return activity
    }

    /** The search's history holds [name] as typed; tapped, it is refined. */
    private fun refine(name: String): LocationVerifyFragment {
        // Clearing first keeps entries from earlier tests out of the search list.
        History.getLocationHistory().deleteAll()
        History.add(Location(name).copyForSearch())
        val navigation = tapInSearch(name).navigation
        ConnectionOverviewTest.settle { (navigation.currentScreen() as? LocationVerifyFragment)?.state == 3 }
        return navigation.currentScreen() as LocationVerifyFragment
    }

    private fun names(list: ListView) = (0 until list.adapter.count).map {
        (list.adapter.getView(it, null, list) as LocationView).requireViewById<TextView>(R.id.text_location_name).text.toString()
    }

    @Test
    fun severalMatchesAreListedNoneIsSaid() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        val list = refine("talnolor").requireView().requireViewById<ListView>(R.id.list_locations)
        assertEquals(listOf("Talnolor Hauptbahnhof", "Talnolor Markt", "Talnolor Nord"), names(list))

        // refine starts the app again and clears the history, so Atlantis gets a search of its
        // own; with no match the empty text shows instead of the list.
        val empty = refine("Atlantis").requireView().requireViewById<TextView>(R.id.text_verify_empty)
        assertEquals("No locations found.", empty.text.toString())
    }

    @Test
    fun nearbyStopsOfTheDeviceArePickedIntoTheForm() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        StartApp.allowLocation()
        val activity = tapInSearch("Nearby stations")
        val navigation = activity.navigation
        ConnectionOverviewTest.settle { navigation.currentScreen() is LocationVerifyFragment }
        // The fix comes only after the verify fragment shows, so its stops are looked up around
        // this position.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.113; longitude = 8.685; accuracy = 10f; time = System.currentTimeMillis() })
        ConnectionOverviewTest.settle { (navigation.currentScreen() as? LocationVerifyFragment)?.state == 3 }
        val stops = navigation.currentScreen()!!.requireView().requireViewById<ListView>(R.id.list_locations)
        assertEquals(listOf("Talnolor Markt", "Talnolor Hauptbahnhof"), names(stops))
        // Position 1 is the second name above, Talnolor Hauptbahnhof, which must then fill the
        // start field.
        stops.performItemClick(null, 1, 1)
        ConnectionOverviewTest.settle { navigation.currentScreen() is ConnectionRequestScreen }
        assertEquals("Talnolor Hauptbahnhof", RequestParams.current().startLocation!!.name)
    }

    @Test
    fun nearbyStopsWithLocationOffOfferTheSettings() {
        // With location not allowed, the nearby stations row leads to a dialog instead of a list,
        // whose message is the string offering the settings.
        StartApp.allowLocation(false)
        val activity = tapInSearch("Nearby stations")
        ConnectionOverviewTest.settle { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.haf_error_current_position_show_settings), dialog.requireViewById<TextView>(android.R.id.message).text.toString())
    }
}
