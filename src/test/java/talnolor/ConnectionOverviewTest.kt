package talnolor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A trip request between two stops of the stand-in network lists the server's connections; "later" adds more. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {
    @Before
    fun start() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    @After
    fun stop() = StandInServer.stop()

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

    @Test
    fun searchListsConnectionsAndLaterAddsMore() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val request = ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), DepartureFilter().withTime(8 * 60))
            .apply { numberOfConnections = 2 }
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, false, false, null, false, false)
        activity.navigation.showStack(NavigatorTest.TestStack)
        activity.navigation.showFragment(overview, 7)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.navigation.currentScreen() as ConnectionOverviewFragment
        awaitLoaded(screen)
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM"), times(list))
        val first = rows(list).first { it.findViewById<View>(R.id.text_connection_times) != null }
        assertEquals("RE 1 › Bus 30", first.requireViewById<TextView>(R.id.text_connection_products).text.toString())

        rows(list).firstNotNullOf { it.findViewById<View>(R.id.button_later) }.performClick()
        awaitLoaded(screen)
        assertEquals(4, times(list).size)
        assertEquals(listOf("8:10 AM – 8:56 AM", "9:10 AM – 9:56 AM"), times(list).take(2))
    }
}
