package talnolor

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.history.ConnectionHistoryRepository
import de.talnolor.data.history.History
import de.talnolor.home.view.HomeModuleActiveConnectionView
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The home screen's modules, shown from the start through the Home stack. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule
    val server = StandInServerRule()

    /** "Navigate" on a connection's details makes it the active one; the home screen's module shows it. */
    @Test
    fun activeConnectionModuleShowsTheNavigatedConnection() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val navigation = (activity as SourceProvider).dataSource
        val details = ConnectionDetailsTest.openDetails(navigation)
        // the details' navigate action makes its connection the active one (StartNavigationRunnable) where it runs today
        History.getActiveConnectionRepository().put(ConnectionHistoryRepository.ConnectionData(details.requestParams as? ConnectionRequest, details.getConnection()!!, null))
        // online: the module loads the active connection anew from the server
        val network = activity.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })

        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "homescreen"))
        idleUntil { navigation.currentScreen() is HomeScreen }
        val module = (navigation.currentScreen() as HomeScreen).requireView().requireViewById<android.view.ViewGroup>(R.id.home_module_container)
            .getChildAt(0) as HomeModuleActiveConnectionView
        val connectionView = module.requireViewById<View>(R.id.favorite_connection_content)
        idleUntil { connectionView.isShown && !module.requireViewById<View>(R.id.favorite_connection_content_loading).isShown }
        assertTrue(connectionView.isShown)
        assertEquals(activity.getString(R.string.haf_overview_summary_route, "Flughafen", "Am Rosenhang"),
            module.requireViewById<TextView>(R.id.text_overview_summary_route).text.toString())
    }
}
