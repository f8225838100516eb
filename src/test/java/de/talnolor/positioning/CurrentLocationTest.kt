package de.talnolor.positioning

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import de.talnolor.data.Location
import de.talnolor.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.HciClientConfig
import talnolor.NeedStation

/** The current position is the fix the device's location manager reports, named by the server's reverse lookup. */
@RunWith(RobolectricTestRunner::class)
class CurrentLocationTest {

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun currentPositionIsNamedAfterTheNearestStop() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLocationEnabled(true)
        // the device stands a few metres from Talnolor Markt
        shadowOf(manager).simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
            // Time is set to the current clock; accuracy is 12 metres.
            latitude = 50.11305; longitude = 8.68505; accuracy = 12f; time = System.currentTimeMillis()
        })
        val found = ArrayList<Location>()
        val handler = CurrentLocationHandler(app, object : NeedStation {
            override fun onLocationFound(location: Location, accuracyType: Int) { found.add(location) }
            override fun onNeedStationError(errorCode: Int) {}
        }, 1)
        handler.getCurrentLocation()
        // The loop runs at most 50 rounds with a 100 ms sleep, so it waits about 5 seconds, and
        // leaves as soon as a location arrives.
        for (i in 0 until 50) {
            // Idling runs the callbacks posted to the main looper, which is where the listener's
            // onLocationFound is called.
            shadowOf(Looper.getMainLooper()).idle()
            if (found.isNotEmpty()) break
            Thread.sleep(100)
        }
        // The handler is stopped before the assertions, so it is stopped even when nothing was
        // found.
        handler.stop()
        // If no location arrived, first() throws NoSuchElementException and fails the test.
        assertEquals("Talnolor Markt", found.first().name)
        assertTrue(found.first().wasCurrentPosition)
    }
}
