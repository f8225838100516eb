package de.talnolor.map

import android.os.Looper
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.map.screen.MapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.NavigatorTest

/** The map stacks open a map screen of their configuration on the map engine. */
@RunWith(RobolectricTestRunner::class)
class MapScreenTest {

    private fun idleUntil(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    @Test
    fun liveMapStackShowsItsConfiguredArea() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        assertSame(LiveMap, NavigationActionProvider.getAction("livemap"))
        LiveMap.execute(activity, activity.navigation)
        idleUntil { (activity.navigation.visibleContent as? MapScreen)?.mapConfiguration != null }

        val screen = activity.navigation.visibleContent as MapScreen
        val configuration = screen.mapConfiguration!!
        assertEquals("livemap", configuration.key)
        assertNotNull(configuration.liveMapConfiguration)
        val box = configuration.boundingBox!!
        val camera = screen.mapView!!.camera
        assertTrue(camera.target.latitude in box.lowerLeft.latitude..box.upperRight.latitude)
        assertTrue(camera.target.longitude in box.lowerLeft.longitude..box.upperRight.longitude)
        assertTrue(camera.zoom > 5f)
    }
}
