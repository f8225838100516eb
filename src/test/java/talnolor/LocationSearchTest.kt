package talnolor

import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.main.TalnolorApp
import de.talnolor.standin.StandInServer
import de.talnolor.ui.draganddrop.view.RequestInputField
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.After
import de.talnolor.data.history.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The request screen's "from" field opens the location search; an unknown name says so, a typed name lists the server's matches with their distances from the device, a pick fills the field and is offered again from the place history. */
@RunWith(RobolectricTestRunner::class)
class LocationSearchTest {

    @After
    fun stop() = StandInServer.stop()

    /**
     * Delegates to ConnectionOverviewTest.settle, so this class waits the same way the overview
     * tests do.
     */
    private fun idle(until: () -> Boolean) = ConnectionOverviewTest.settle(until)

    /**
     * A RecyclerView only creates its rows on layout, so the list is measured and laid out at a
     * fixed 1080x1920 before its children are read, and rows below that height are missed. A row
     * without a name view yields the string "null", because toString() on a null CharSequence
     * gives "null".
     */
    private fun rows(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_location_name)?.text.toString() }
    }


    companion object {
        /** Taps the field as a finger does: on its click overlay. */
        fun tap(view: View): Boolean = when {
            // A RequestInputField is passed over even when it has a listener, so the click lands
            // on a child inside it.
            view !is RequestInputField && view.hasOnClickListeners() -> view.performClick()
            view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it)) }
            else -> false
        }
    }

    @Test
    fun typedNameListsMatchesAndPickFillsStart() {
        // The place history is emptied first, so the final check that the pick is offered again
        // rests on this test's pick alone.
        History.getLocationHistory().deleteAll()
        StandInServer.start()
        HciClientConfig.serverUrl = null
        StartApp.allowLocation()
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // The fix is set before the search opens: the matches later show their distances from this
        // point.
        shadowOf(activity.getSystemService(LocationManager::class.java)).simulateLocation(
            android.location.Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.11; longitude = 8.68; accuracy = 10f; time = System.currentTimeMillis() })
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        val request = activity.navigation.currentScreen() as ConnectionRequestScreen
        tap(request.requireView().requireViewById(R.id.input_start))
        fun results() = (activity.navigation.currentScreen() as? LocationSearchFragment)?.view?.findViewById<RecyclerView>(R.id.list_location_results)?.let { rows(it) }
        // Before anything is typed the search lists "Current position" first; waiting for it means
        // the list is filled.
        idle { results()?.firstOrNull() == "Current position" }

        val search = activity.navigation.currentScreen() as LocationSearchFragment
        val list = search.requireView().requireViewById<RecyclerView>(R.id.list_location_results)
        assertEquals("Current position", rows(list).first())

        search.nameInput!!.setText("Atlantis")
        idle { search.adapter!!.errorText != null }
        // Called only to lay out the error row so that child 0 exists.
        rows(list)
        assertEquals("The location was not found.", list.getChildAt(0).requireViewById<TextView>(R.id.text_error_message).text.toString())

        search.nameInput!!.setText("talnolor")
        // Matches arrive asynchronously, so the wait is for the exact three names in this order.
        idle { rows(list) == listOf("Talnolor Hauptbahnhof", "Talnolor Markt", "Talnolor Nord") }
        assertEquals(listOf("Talnolor Hauptbahnhof", "Talnolor Markt", "Talnolor Nord"), rows(list))
        // the device's last position gives each match its distance
        (0 until list.childCount).forEach { assertTrue(list.getChildAt(it).requireViewById<TextView>(R.id.text_location_distance).text.isNotEmpty()) }

        // Child 1 is Talnolor Markt, the second of the names above.
        list.getChildAt(1).performClick()
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen && request.viewModel.fromTitle.value.toString() == "Talnolor Markt" }
        assertTrue(activity.navigation.currentScreen() is ConnectionRequestScreen)
        assertEquals("Talnolor Markt", RequestParams.current().startLocation!!.name)
        assertEquals("Talnolor Markt", request.viewModel.fromTitle.value.toString())

        // the pick went into the place history: the search offers it next time
        tap(request.requireView().requireViewById(R.id.input_target))
        // The target field opens a new search fragment, so its list is looked up anew instead of
        // reusing list.
        idle { results()?.contains("Talnolor Markt") == true }
        val again = activity.navigation.currentScreen() as LocationSearchFragment
        assertTrue(rows(again.requireView().requireViewById(R.id.list_location_results)).contains("Talnolor Markt"))
    }
}
