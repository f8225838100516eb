/*
 * Seeds the request history with one Nordtor-to-Hafen search, starts the app and limits the
 * planner's history tabs to CONNECTION before opening ConnectionSearch. Tapping the first history
 * row must lead to a connection overview whose request starts at Nordtor. Then the Favorites stack
 * is opened, its list is laid out by hand, and tapping its first row must lead to the same Nordtor
 * search.
 */
package talnolor

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.Favorites
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** From the start, a past search in the planner's history tab, or in the favourites, is searched again when tapped. */
@RunWith(RobolectricTestRunner::class)
class PlannerHistoryTest {
    private fun idle(until: () -> Boolean) = idleUntil(until)

    /**
     * Throws through the cast or the !! when the overview, its request params or their start
     * location are missing, so callers first wait until the start name matches.
     */
    private fun searchedStart(activity: TalnolorApp): String {
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        return overview.overviewViewModel.requestParams.value!!.startLocation!!.name
    }

    @Test
    fun pastSearchStartsAgainWhenTapped() {
        // Clearing first makes the seeded request the first history row tapped below.
        History.getRequestHistory().deleteAll()
        History.add(ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter(1000L)))
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // The property is set after startup and before the planner stack is shown.
        AppConfig.instance.properties.properties.setProperty("CONN_REQUEST_HISTORY_TABS", "CONNECTION")
        activity.showStack(ConnectionSearch)
        // Elvis binds tighter than >, so this reads as (childCount ?: 0) > 0: a missing screen,
        // view or list counts as zero rows.
        idle { activity.navigation.currentScreen()?.view?.findViewById<LinearLayout>(R.id.list_history)?.childCount ?: 0 > 0 }
        activity.navigation.currentScreen()!!.requireView().requireViewById<LinearLayout>(R.id.list_history).getChildAt(0).performClick()
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.requestParams?.value?.startLocation?.name == "Nordtor" }
        assertEquals("Nordtor", searchedStart(activity))

        activity.showStack(Favorites)
        idle { activity.navigation.currentScreen()?.view?.findViewById<RecyclerView>(R.id.list_favorites)?.adapter?.itemCount ?: 0 > 0 }
        val list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.list_favorites)
        // The favourites RecyclerView gets no child rows until it is measured and laid out, so
        // getChildAt(0) needs these two calls.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        list.getChildAt(0).performClick()
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.requestParams?.value?.startLocation?.name == "Nordtor" }
        assertEquals("Nordtor", searchedStart(activity))
    }
}
