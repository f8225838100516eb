package talnolor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.tariff.TariffListScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A connection's tariff button in the overview opens the tariff list of the fares the server attached to it. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTariffTest {
    @get:Rule
    val server = StandInServerRule()

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { texts((v as ViewGroup).getChildAt(it)) }

    @Test
    fun tariffButtonListsTheConnectionsFares() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val request = ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), DepartureFilter().withTime(8 * 60))
            .apply { numberOfConnections = 1 }
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(request, false, false, null, false, false)
        activity.navigation.showStack(NavigatorTest.TestStack)
        activity.navigation.showFragment(overview, 7)
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (overview.overviewViewModel.isLoading.value == false) return@repeat
            Thread.sleep(50)
        }
        val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        val button = rows(list).firstNotNullOf { it.findViewById<TextView>(R.id.button_connection_tariff) }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.navigation.currentScreen() as TariffListScreen
        val fares = rows(screen.requireView().requireViewById(R.id.list_tariff_view)).map { texts(it).joinToString(" | ") }
        assertTrue(fares.toString(), fares.any { it.startsWith("Single ticket") })
        assertTrue(fares.toString(), fares.any { it.startsWith("Adult, class 2 | Flughafen - Am Rosenhang | €") })
    }
}
