/*
 * Starts the app against StandInServer and waits until Webbug has its trackers. It then pauses and
 * resumes the activity so the screen is shown again. The test passes once StandInServer records a
 * GET under /track/ ending in stationboard-main.
 */
package talnolor

import de.talnolor.main.TalnolorApp
import de.talnolor.standin.StandInServer
import de.talnolor.tracking.Webbug
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The start sets up the configured trackers; a screen shown again reaches the HTTP tracker's endpoint under its name. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    @After
    fun stop() = StandInServer.stop()

    @Test
    fun shownScreenReachesHttpTracker() {
        StandInServer.start()
        val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        StartApp.awaitStartup(controller.get())
        idleUntil { Webbug.trackers != null }
        controller.pause().resume()
        // Checks a copy of the recorded requests, taken with toList().
        fun reached() = StandInServer.recorded.toList().any { it.startsWith("GET /track/") && it.endsWith("/stationboard-main") }
        idleUntil { reached() }
        assertTrue(StandInServer.recorded.toString(), reached())
    }
}
