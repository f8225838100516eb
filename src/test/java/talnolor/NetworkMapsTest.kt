package talnolor

import android.graphics.RectF
import android.os.Looper
import android.view.View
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
        val started = generateSequence { shadowOf(activity.application).nextStartedService }.first { it.hasExtra(NetworkMapsScreen.EXTRA_MAP_NAME) }
        assertEquals(NetworkMapService::class.java.name, started.component!!.className)
        assertEquals("net", started.getStringExtra(NetworkMapsScreen.EXTRA_MAP_NAME))

        // the service the button started (the one the list is bound to) downloads the map from the stand-in server with its notification
        val service = (activity.application as TestHostApplication).networkMaps
        service.onStartCommand(started, 0, 1)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        val map = NetworkMap.load(activity, "NETWORKMAP_GROUP_FILTER_NET").first { it.name == "net" }
        idleUntil { map.isReady && !service.downloading }
        assertTrue(map.file.path.startsWith(activity.filesDir.path) && map.isReady)

        // the open list shows it downloaded
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(activity.getString(de.talnolor.android.R.string.haf_networkmap_downloaded), (row(0).getChildAt(1) as Button).text)
        row(0).getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val viewer = navigation.findVisibleFragment() as NetworkMapViewScreen
        assertNotNull(viewer.imageView!!.drawable)
        // the viewer fits the whole image into its view
        val image = viewer.imageView!!
        image.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        image.layout(0, 0, 500, 800)
        val fitted = RectF(0f, 0f, image.drawable.intrinsicWidth.toFloat(), image.drawable.intrinsicHeight.toFloat()).also { image.imageMatrix.mapRect(it) }
        assertTrue(fitted.left >= -0.5f && fitted.top >= -0.5f && fitted.right <= 500.5f && fitted.bottom <= 800.5f)
        assertTrue(fitted.width() > 499f || fitted.height() > 799f)
    }
}
