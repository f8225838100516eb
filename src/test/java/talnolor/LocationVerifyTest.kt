package talnolor

import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.standin.StandInServer
import de.talnolor.ui.view.LocationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Refining a typed place lists the server's matches to pick from, or says that there are none. */
@RunWith(RobolectricTestRunner::class)
class LocationVerifyTest {

    @After
    fun stop() = StandInServer.stop()

    private fun refine(name: String): LocationVerifyFragment {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        NavigatorTest.TestStack.execute(activity, activity.navigation)
        LocationVerifyFragment.show(activity.navigation, Location(name).copyForSearch(),
                LocationResultTarget("connectionStartLocationSelection", null), 0, false)
        val screen = activity.navigation.currentScreen() as LocationVerifyFragment
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); if (screen.state != 3) Thread.sleep(100) }
        return screen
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
