package de.talnolor.map

import android.os.Looper
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.app.menu.navigationactions.LiveMap
import de.talnolor.app.menu.navigationactions.MobilityMap
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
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

    @Test
    fun locationShownOnTheMapGetsItsMarkerAndTheCamera() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        MobilityMap.execute(activity, activity.navigation)
        idleUntil { activity.navigation.visibleContent is MapScreen }
        val screen = activity.navigation.visibleContent as MapScreen
        val station = Location("Hauptwache", 1, GeoPoint(50.1139, 8.6788))

        screen.mapViewModel().addToMapAsync(station)
        idleUntil { screen.mapView!!.markers.isNotEmpty() }
        val marker = screen.mapView!!.markers.single()
        assertEquals("Hauptwache", marker.options.title)
        assertEquals(50.1139, marker.options.position.latitude, 1e-6)

        // selecting the place zooms the camera onto it
        screen.mapViewModel().select(station, zoomTo = true)
        idleUntil { screen.mapView!!.camera.zoom == 15f }
        assertEquals(8.6788, screen.mapView!!.camera.target.longitude, 1e-6)
        assertSame(station, screen.mapViewModel().selectedLocation.value?.location)
    }
}
