package talnolor

import android.os.Looper
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.JourneyStops
import de.talnolor.data.Product
import de.talnolor.data.Location
import de.talnolor.data.StopOver
import de.talnolor.map.screen.MapScreen
import de.talnolor.navigation.NavigationManagerProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** A running navigation of a connection: the navigation map shows it with the section it is in. */
@RunWith(RobolectricTestRunner::class)
class JourneyNavigationTest {

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, m, args ->
            when (m.name) {
                "equals" -> proxy === args!![0]
                "hashCode" -> System.identityHashCode(proxy)
                else -> answer(m.name, args ?: emptyArray())
            }
        } as T

    private fun stop(name: String, lat: Double, time: Int) =
        StopOver(Location(name, 1, GeoPoint(lat, 8.68)), arrivalTime = time, departureTime = time)

    private inline fun <reified T : Section> section(vararg stops: StopOver): T = fake { name, _ ->
        when (name) {
            "getDepartureStop", "getDeparture" -> stops.first()
            "getArrivalStop", "getArrival" -> stops.last()
            "getDuration" -> stops.last().time - stops.first().time
            "getStops", "getAllStops" -> JourneyStops(stops.toList(), DepartureFilter())
            "getProduct" -> Product("RE 1")
            else -> null
        }
    }

    @Test
    fun navigationOfAConnectionReportsItsCurrentSection() {
        val now = DepartureFilter().minutes()
        val sections = listOf<Section>(
            section<Section>(stop("Flughafen", 50.05, now - 30), stop("Hauptbahnhof", 50.11, now - 10)),
            section<ConSection>(stop("Hauptbahnhof", 50.11, now - 5), stop("Mitte", 50.12, now + 5), stop("Nord", 50.14, now + 20)))
        val connection: Connection2 = fake { name, args ->
            when (name) {
                "getAttributes", "getDate" -> DepartureFilter()
                "getSectionCount" -> sections.size
                "getSection" -> sections[args[0] as Int]
                else -> null
            }
        }
        NavigationManagerProvider.navigation.start(connection)

        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val screen = MapNavigationScreen().apply {
            arguments = MapScreen.createArguments("default", null, 30).apply {
                putBoolean("de.talnolor.navigation.map.ARG_HIDE_START_STOP_BUTTON", false)
            }
        }
        de.talnolor.app.menu.navigationactions.NetworkMaps.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        activity.navigation.showFragment(screen, 7)
        repeat(100) { if (screen.mapConfiguration == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
        shadowOf(Looper.getMainLooper()).idle()

        val viewModel = ViewModelProvider(ScopedViewModels.getViewModelStore(activity, screen, "navigation"),
            activity.defaultViewModelProviderFactory)[NavigationViewModel::class.java]
        assertEquals(NavigationProgress(1, 1, true), viewModel.progress.value)
        assertEquals(2, viewModel.navigationItems.value!!.size)
        // the ride's card counts the stops still to go
        val card = viewModel.navigationItems.value!![1]
        assertTrue(card.getProgressText(viewModel.progress.value).get(activity).startsWith("2 stops to go"))
        val button = screen.requireView().findViewById<Button>(de.talnolor.android.R.id.button_navigation_start_stop)!!
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_navigation_stop), button.text)

        button.performClick()
        assertEquals(false, NavigationManagerProvider.navigation.isRunning())
    }
}
