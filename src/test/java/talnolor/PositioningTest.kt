package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar
import android.location.Location as DeviceFix

/** The location search's "Current position" row: the device's fix becomes the trip's start; with location off the GPS-off dialog offers the settings (also on the board's nearby button); a geo: link's trip starts at the device's position. */
@RunWith(RobolectricTestRunner::class)
class PositioningTest {

    @get:Rule
    val server = StandInServerRule()

    /**
     * Waits through ConnectionOverviewTest.settle until the condition holds.
     */
    private fun idle(until: () -> Boolean) = ConnectionOverviewTest.settle(until)

    /** Opens the trip request's "from" search with location on or off and taps its "Current position" row. */
    private fun tapCurrentPosition(locationOn: Boolean): TalnolorApp {
        // The location setting is applied before the app starts, so startup already sees it.
        StartApp.allowLocation(locationOn)
        val activity = StartApp.start()
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        val request = activity.navigation.currentScreen() as ConnectionRequestScreen
        LocationSearchTest.tap(request.requireView().requireViewById(R.id.input_start))
        idle { (activity.navigation.currentScreen() as? LocationSearchFragment)?.view?.findViewById<RecyclerView>(R.id.list_location_results)?.adapter?.itemCount ?: 0 > 0 }
        val list = (activity.navigation.currentScreen() as LocationSearchFragment).requireView().requireViewById<RecyclerView>(R.id.list_location_results)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // location on: the resolution's own request listens for the device's fixes; off: the dialog says so
        val listeners = { shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).locationUpdateListeners.size }
        val before = listeners()
        list.getChildAt(0).performClick()
        // With location on, a new listener marks the tap as handled; with it off, any dialog does,
        // and the callers then check which dialog it is.
        idle { if (locationOn) listeners() > before else ShadowDialog.getLatestDialog() != null }
        return activity
    }

    @Test
    fun deviceFixBecomesTheStart() {
        val activity = tapCurrentPosition(locationOn = true)
        val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The same coordinates are checked below to within 1e-4 degrees of the resolved start.
        locationManager.simulateLocation(DeviceFix(LocationManager.GPS_PROVIDER).apply { latitude = 50.113; longitude = 8.685; accuracy = 10f; time = System.currentTimeMillis() })
        idle { RequestParams.current().startLocation?.name == "Talnolor Markt" }
        val start = RequestParams.current().startLocation!!
        assertTrue(start.wasCurrentPosition)
        // named by the server's reverse lookup: the nearest stop
        assertEquals("Talnolor Markt", start.name)
        assertEquals(50.113, start.geoPoint!!.latitude, 1e-4)
        assertEquals(8.685, start.geoPoint!!.longitude, 1e-4)
    }

    @Test
    fun locationOffShowsGpsOffDialog() {
        val activity = tapCurrentPosition(locationOn = false)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.haf_error_current_position_show_settings), dialog.requireViewById<TextView>(android.R.id.message).text.toString())
        // Cleared so that the next started activity read below can only come from the dialog's
        // positive button.
        shadowOf(activity).clearNextStartedActivities()
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // peekNextStartedActivity only looks; nextStartedActivity below takes the activity off the
        // queue.
        idle { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun boardNearbyWithLocationOffShowsGpsOffDialog() {
        val activity = StartApp.startAt("departure")
        // Unlike tapCurrentPosition, location is switched off after the board is shown, just
        // before the nearby button is tapped.
        StartApp.allowLocation(false)
        (activity.navigation.currentScreen() as StationTableRequestFragment).nearbyButton!!.performClick()
        idle { ShadowDialog.getLatestDialog() != null }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.haf_error_current_position_show_settings), dialog.requireViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun geoLinkGivesConnectionsFromTheCurrentPosition() {
        StartApp.allowLocation()
        val activity = StartApp.start()
        val locationManager = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // The fix is simulated before the link arrives, so a position is known for the trip's
        // start; the first connection is then expected to leave from "Talnolor Markt".
        locationManager.simulateLocation(DeviceFix(LocationManager.GPS_PROVIDER).apply { latitude = 50.113; longitude = 8.685; accuracy = 10f; time = System.currentTimeMillis() })
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=Hafen")).setClass(activity, TalnolorApp::class.java))
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen && RequestParams.current().destination?.name == "Hafen" }
        // The destination taken from q=Hafen carries no geo point, so the link's 0,0 coordinates
        // are not used as its position.
        assertEquals(null, RequestParams.current().destination!!.geoPoint)
        // Tomorrow at 08:00 local time; only the day, hour and minute are changed, so the seconds
        // come from the current time.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0) }
        RequestParams.instance.modify { setRequestTime(DepartureFilter(tomorrow.timeInMillis), false) }
        val form = activity.navigation.currentScreen() as ConnectionRequestScreen
        // The click goes to the search button's first child rather than to the ViewGroup itself.
        form.requireView().requireViewById<ViewGroup>(R.id.button_search).getChildAt(0).performClick()
        ConnectionOverviewTest.settle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.result?.value != null }
        val result = (activity.navigation.currentScreen() as ConnectionOverviewFragment).overviewViewModel.result.value!!
        assertTrue(result.connections.isNotEmpty())
        assertEquals("Talnolor Markt", result.connections.first().departure.location.name)
        assertEquals("Hafen", result.connections.first().arrival.location.name)
    }
}
