package talnolor

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.standin.StandInServer
import org.junit.After
import de.talnolor.navigation.NavigationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import de.talnolor.maps.NetworkMapService

/** The network maps stack lists the configured maps; a map is downloaded from the stand-in server and shown. */
@RunWith(RobolectricTestRunner::class)
class NetworkMapsTest {

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun listDownloadAndView() {
        StandInServer.start()
        // from the start: the network maps stack, sent the way the app routes a stack
        val activity = StartApp.startAt("networkmaps")
        val navigation = (activity as SourceProvider).dataSource
        val screen = navigation.findVisibleFragment() as NetworkMapsScreen
        val rows = (screen.requireView() as ScrollView).getChildAt(0) as LinearLayout
        fun row(i: Int) = rows.getChildAt(i) as ViewGroup
        assertEquals(listOf("Rail and tram network", "S-Bahn lines", "Regional trains"),
            (0 until rows.childCount).map { (row(it).getChildAt(0) as TextView).text.toString() })

        (row(0).getChildAt(1) as Button).performClick()
        val started = generateSequence { shadowOf(activity.application).nextStartedService }.first { it.component!!.className != NavigationService::class.java.name }
        assertEquals(NetworkMapService::class.java.name, started.component!!.className)
        assertEquals("net", started.getStringExtra(NetworkMapsScreen.EXTRA_MAP_NAME))

        // the service the button started downloads the map from the stand-in server with its notification
        val service = Robolectric.buildService(NetworkMapService::class.java, started).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val map = NetworkMap.load(activity, "NETWORKMAP_GROUP_FILTER_NET").first { it.name == "net" }
        idleUntil { map.isReady && !service.downloading }
        assertTrue(map.file.path.startsWith(activity.filesDir.path) && map.isReady)

        screen.refresh()
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_networkmap_downloaded), (row(0).getChildAt(1) as Button).text)
        row(0).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = navigation.findVisibleFragment() as NetworkMapViewScreen
        assertNotNull(viewer.imageView!!.drawable)
    }
}
