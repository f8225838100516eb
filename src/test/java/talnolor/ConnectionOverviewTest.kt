package talnolor

import android.os.Looper
import androidx.fragment.app.FragmentActivity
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

/** A trip request between two stops of the stand-in network lists the server's connections; later adds more. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewTest {
    @Before
    fun start() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    @After
    fun stop() = StandInServer.stop()

    private fun awaitIdle(model: ConnectionOverviewViewModel) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.isLoading.value == false) return
            Thread.sleep(50)
        }
    }

    @Test
    fun searchListsConnectionsAndLaterAddsMore() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ConnectionOverviewViewModel.provide(activity, null, null)
        val time = DepartureFilter().withTime(8 * 60)
        model.search(ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), time).apply { numberOfConnections = 2 }, false)
        awaitIdle(model)
        val first = model.result.value!!.connections
        assertEquals(listOf(8 * 60 + 10, 9 * 60 + 10), first.map { it.departure.departureTime })
        assertEquals(listOf("RE 1", "Bus 30"), (0 until first[0].sectionCount).map { first[0].getSection(it).name })

        model.request(RequestType.LATER, false)
        awaitIdle(model)
        val all = model.result.value!!.connections
        assertEquals(4, all.size)
        assertEquals(first, all.take(2))
        assertEquals(true, all[2].departure.departureTime > first[1].departure.departureTime)
    }
}
