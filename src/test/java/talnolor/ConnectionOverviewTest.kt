package talnolor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A trip request between two stops of the stand-in network lists the server's connections; "later" adds more. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {
    @get:Rule
    val server = StandInServerRule()

    private fun awaitLoaded(screen: ConnectionOverviewFragment) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (screen.overviewViewModel.isLoading.value == false) return
            Thread.sleep(50)
        }
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun times(list: RecyclerView) =
        rows(list).mapNotNull { it.findViewById<TextView>(R.id.text_connection_times)?.text?.toString() }

    private fun showOverview(activity: NavigatorTest.HostActivity, from: String, to: String): ConnectionOverviewFragment {
        val request = ConnectionRequest(Location(from, 1), Location(to, 1), DepartureFilter().withTime(8 * 60))
            .apply { numberOfConnections = 2 }
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, false, false, null, false, false)
        activity.navigation.showStack(NavigatorTest.TestStack)
        activity.navigation.showFragment(overview, 7)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.navigation.currentScreen() as ConnectionOverviewFragment
        awaitLoaded(screen)
        return screen
    }

    @Test
    fun unknownStartSaysSo() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val screen = showOverview(activity, "Atlantis", "Hafen")
        assertEquals("The start or destination is not known.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        assertEquals(true, rows(list).any { (it as? TextView)?.text?.toString() == "No connections." })
    }

    @Test
    fun searchListsConnectionsAndLaterAddsMore() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val screen = showOverview(activity, "Flughafen", "Am Rosenhang")
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM"), times(list))
        val first = rows(list).first { it.findViewById<View>(R.id.text_connection_times) != null }
        assertEquals("RE 1 › Bus 30", first.requireViewById<TextView>(R.id.text_connection_products).text.toString())

        rows(list).firstNotNullOf { it.findViewById<View>(R.id.button_later) }.performClick()
        awaitLoaded(screen)
        assertEquals(4, times(list).size)
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM"), times(list).take(2))

        // a tapped connection, loaded anew (reconstruction), keeps its sections and stops
        rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }.requireViewById<View>(R.id.haf_connection_view).performClick()
        val chosen = screen.overviewViewModel.selectedConnection.value!!
        val loader = androidx.lifecycle.ViewModelProvider(activity)[ConnectionListViewModel::class.java]
        loader.launchLoad(chosen)
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (loader.loadedEvent.value == null) Thread.sleep(50) }
        val loaded = loader.loadedEvent.value!!.peek()
        assertEquals(chosen.routeId, loaded.routeId)
        val stops = { c: Connection2 -> (0 until c.sectionCount).map { i -> (c.getSection(i) as? ConSection)?.stops?.stops?.map { it.location.name } } }
        assertEquals(listOf("Flughafen", "Talnolor Nord"), stops(loaded)[0]!!.let { listOf(it.first(), it.last()) })
        assertEquals(stops(chosen), stops(loaded))
    }
}
