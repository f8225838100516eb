package de.talnolor.events

import android.os.Looper
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Events
import de.talnolor.data.DepartureFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.EventsRoute
import talnolor.NavigatorTest
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.ZoneId

/** The events stack lists the day's events from the stand-in feed; the filter bar narrows them to one group. */
@RunWith(RobolectricTestRunner::class)
class EventsScreenTest {
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/events", EventsRoute())
        server.start()
        EventFeed.url = "http://127.0.0.1:" + server.address.port + "/events"
    }

    @After
    fun stopServer() {
        server.stop(0)
        EventFeed.url = null
    }

    private fun shownNames(screen: EventsFragment, list: RecyclerView): List<String> {
        val deadline = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (screen.viewModel.isLoading.value == true && System.currentTimeMillis() < deadline)
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { (list.getChildAt(it) as EventView).nameView.text.toString() }
    }

    @Test
    fun listsTheDaysEventsAndFiltersByGroup() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        Events.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.navigation.currentScreen() as EventsFragment
        val saturday = LocalDate.of(2026, 12, 19).atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        screen.viewModel.setDate(DepartureFilter(saturday))
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.events_list)

        assertEquals(listOf("Flea market", "Winter market", "Home match", "Jazz by the river"), shownNames(screen, list))

        val bar = screen.requireView().requireViewById<EventFilterBar>(R.id.events_filter_bar)
        val sport = (0 until bar.radioGroup.childCount).map { bar.radioGroup.getChildAt(it) }
            .filterIsInstance<RadioButton>().single { it.text == "Sport" }
        sport.performClick()
        assertEquals(listOf("Home match"), shownNames(screen, list))
    }
}
