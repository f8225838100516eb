/*
 * Robolectric tests cover the trip planner's history and request state. The UI tests fill History
 * first, start the app and set CONN_REQUEST_HISTORY_TABS on AppConfig. Only then do they open the
 * tripplanner stack by intent, so the planner shows just the chosen history tab. A tapped entry
 * ends up in the screen's HistoryViewModel or, after the start/target dialog, in
 * RequestParams.instance. The rating-card test starts through StartApp.startAt, and the last two
 * tests check ConnectionRequest.reset and InitialState's arguments without any screen.
 */
package talnolor

import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.main.TalnolorApp
import de.talnolor.reviews.view.SmartReviewView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog

/** From the start, the planner's request history tab lists a past search and a tap hands it to the screen; the rating card asks once per version; reset makes a request fresh. */
@RunWith(RobolectricTestRunner::class)
class RequestHistoryTabTest {

    @Test
    fun historyTabListsPastRequestAndHandsItOn() {
        // Clearing the request history first leaves the one request added next as the list's only
        // row, which the childCount checks rely on.
        History.getRequestHistory().deleteAll()
        History.add(ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter(1000L)))
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // The property is set after start-up and before the tripplanner intent, so the planner
        // opened next shows CONNECTION as its only history tab.
        AppConfig.instance.properties.properties.setProperty("CONN_REQUEST_HISTORY_TABS", "CONNECTION")
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "tripplanner"))
        // Waits until the list holds exactly the one past request.
        idleUntil { activity.navigation.currentScreen()?.view?.findViewById<LinearLayout>(R.id.list_history)?.childCount == 1 }
        val screen = activity.navigation.currentScreen()!!

        val list = screen.requireView().requireViewById<LinearLayout>(R.id.list_history)
        assertEquals(1, list.childCount)
        val row = list.getChildAt(0)
        assertEquals("Nordtor", row.requireViewById<TextView>(R.id.text_history_item_from).text.toString())
        // A row tap hands its request to the screen's HistoryViewModel rather than starting a
        // search here.
        row.performClick()
        // Reads the request the tap placed in lastSearchRequests. The destination check shows it
        // is the stored request.
        val picked = ViewModelProvider(screen).get(HistoryViewModel::class.java).lastSearchRequests.value!!.peek()
        assertEquals("Hafen", (picked as ConnectionRequest).destination.name)
    }

    /** The planner with only [tabs] as history tabs and "Markt" as the one used place; its history tab content. */
    private fun plannerTab(tabs: String): ViewGroup {
        // Clearing the location history leaves "Markt" as the only used place, so the tab's first
        // entry is known.
        History.getLocationHistory().deleteAll()
        History.add(Location.Builder("Markt", 1).build())
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        AppConfig.instance.properties.properties.setProperty("CONN_REQUEST_HISTORY_TABS", tabs)
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "tripplanner"))
        // Waits until some view inside history_tab_content shows "Markt", which means the tab has
        // loaded its content.
        idleUntil { activity.navigation.currentScreen()?.view?.findViewById<View>(R.id.history_tab_content)?.let { content -> StartApp.views(content).any { (it as? TextView)?.text?.toString() == "Markt" } } == true }
        return activity.navigation.currentScreen()!!.requireView().requireViewById(R.id.history_tab_content)
    }

    /** Picks choice [which] (0 start, 1 target) in the "where does it go" dialog. */
    private fun answer(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
        // Idles the main looper so the dialog's choice is handled before the test reads
        // RequestParams.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun dragAndDropTabPutsTappedPlaceWhereAsked() {
        val tab = plannerTab("DRAG_AND_DROP")
        ((tab.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // Choice 1 is the target, so the tapped place becomes the destination.
        answer(1)
        assertEquals("Markt", RequestParams.instance.current().destination!!.name)
    }

    @Test
    fun locationTabPutsTappedPlaceWhereAsked() {
        val tab = plannerTab("LOCATION")
        // The short sleep gives "Hafen" a later MRU timestamp than "Markt", so the two differ and
        // their order in the list is fixed.
        Thread.sleep(5)
        History.add(Location.Builder("Hafen", 1).build())
        // Idling lets the tab show the newly added place before its children are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Child 1 is the older place, "Markt", which the start assertion confirms.
        tab.requireViewById<LinearLayout>(R.id.list_history).getChildAt(1).performClick()
        answer(0)
        assertEquals("Markt", RequestParams.instance.current().startLocation!!.name)
        // Tapping "Markt" also makes it the most recently used place again, ahead of the newer
        // "Hafen".
        assertEquals("Markt", History.getLocationHistory().items.maxBy { it.mruTimestamp }.data.location.name)
    }

    @Test
    fun ratingCardOpensStoreOncePerVersion() {
        val activity = StartApp.startAt("tripplanner")
        val card = activity.navigation.currentScreen()!!.requireView().requireViewById<SmartReviewView>(R.id.view_smartreview)
        // The card must want to ask before it is answered.
        assertTrue(card.reviewHelper.shouldAskAgain())
        card.requireViewById<View>(R.id.button_smartreview_positive).performClick()
        assertEquals("market://details?id=" + activity.packageName, shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(8, card.state)
        // After the positive answer the card no longer asks again.
        assertFalse(card.reviewHelper.shouldAskAgain())
    }

    @Test
    fun resetGivesFreshRequest() {
        // Every field set below is changed away from its default, so reset has something to clear
        // in each.
        val request = RequestParams.createConnectionParams()
        request.startLocation = Location.Builder("Nordtor", 1).build()
        request.destination = Location.Builder("Hafen", 1).build()
        request.initVias(arrayOf(Location.Builder("Markt", 1).build()))
        request.setRequestTime(DepartureFilter(1000L), false)
        request.departure = false
        request.reset()
        // Comparing serialize(0) output with a new empty request checks all the serialized fields
        // at once.
        assertEquals(ConnectionRequest(null, null, null).serialize(0), request.serialize(0))
    }

    @Test
    fun initialStateTakesOnlyTheScreensRequests() {
        val request = ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter(1000L))
        val args = InitialState.createArguments(request, true)
        // The arguments give back the same request that went in.
        assertEquals(request, InitialState(args, RequestLauncher(1)).getExtraRequestParams())
        assertTrue(InitialState(args, RequestLauncher(1)).hasSearchParameters())
        // The same arguments count as search parameters for RequestLauncher(1) but not for
        // RequestLauncher(2).
        assertFalse(InitialState(args, RequestLauncher(2)).hasSearchParameters())
    }
}
