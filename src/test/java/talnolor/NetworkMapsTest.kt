package talnolor

import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.NetworkMaps
import de.talnolor.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The network maps stack lists the configured maps; a map is downloaded from the stand-in server and shown. */
@RunWith(RobolectricTestRunner::class)
class NetworkMapsTest {

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun listDownloadAndView() {
        StandInServer.start()
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        assertSame(NetworkMaps, NavigationActionProvider.getAction("networkmaps"))
        NetworkMaps.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.navigation.visibleContent as NetworkMapsScreen
        val rows = (screen.requireView() as ScrollView).getChildAt(0) as LinearLayout
        fun row(i: Int) = rows.getChildAt(i) as ViewGroup
        assertEquals(listOf("Rail and tram network", "S-Bahn lines", "Regional trains"),
            (0 until rows.childCount).map { (row(it).getChildAt(0) as TextView).text.toString() })

        (row(0).getChildAt(1) as Button).performClick()
        val started = shadowOf(activity.application).nextStartedService
        assertEquals("de.talnolor.maps.NetworkMapService", started.component!!.className)
        assertEquals("net", started.getStringExtra(NetworkMapsScreen.EXTRA_MAP_NAME))

        // what the service does with the queued map
        val map = NetworkMap.load(activity, "NETWORKMAP_GROUP_FILTER_NET").first { it.name == "net" }
        val done = CountDownLatch(1)
        val source = object : MapDownloader.MapDownloadSource {
            override val isReady get() = map.isReady
            override val zipName = "net.zip"
            override val pngName = "net.png"
            override val size = map.size()
            override val url = map.mapUrl
        }
        MapDownloader(activity, object : DownloadListener {
            override fun onLoadingComplete() = done.countDown()
            override fun onLoadingError(error: RequestError) = done.countDown()
            override fun onLoadingProgress(loaded: Long) {}
        }, source).start()
        assertTrue(done.await(20, TimeUnit.SECONDS))
        assertTrue(map.file.path.startsWith(activity.filesDir.path) && map.isReady)

        screen.refresh()
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_networkmap_downloaded), (row(0).getChildAt(1) as Button).text)
        row(0).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = activity.navigation.visibleContent as NetworkMapViewScreen
        assertNotNull(viewer.imageView!!.drawable)
    }
}
