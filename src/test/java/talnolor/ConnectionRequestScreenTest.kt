package talnolor

import android.os.Looper
import android.view.View
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the app's start, the trip planner stack shows the request screen; from/to are set, switched, and the search goes to the overview. */
@RunWith(RobolectricTestRunner::class)
class ConnectionRequestScreenTest {
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    @Test
    fun requestSwitchAndSearch() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        idle()
        val screen = activity.navigation.currentScreen() as ConnectionRequestScreen
        assertEquals("Trip planner", activity.title)

        RequestParams.instance.modify {
            startLocation = Location.Builder("Nordtor", 1).build()
            destination = Location.Builder("Hafen", 1).build()
        }
        idle()
        assertEquals("Nordtor", screen.viewModel.fromTitle.value.toString())

        screen.requireView().requireViewById<View>(R.id.button_switch_direction).performClick()
        idle()
        assertEquals("Hafen", RequestParams.current().startLocation!!.name)
        assertEquals("Hafen", screen.viewModel.fromTitle.value.toString())
        assertEquals("Nordtor", screen.viewModel.toTitle.value.toString())

        (screen.requireView().requireViewById<android.view.ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
        idle()
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        assertEquals("Hafen", overview.overviewViewModel.requestParams.value!!.startLocation!!.name)
    }
}
