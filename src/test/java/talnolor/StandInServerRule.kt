package talnolor

import de.talnolor.standin.StandInServer
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** The stand-in server on this machine for a test, with the app's timetable client at its configured URL. */
class StandInServerRule : ExternalResource() {
    override fun before() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    override fun after() = StandInServer.stop()
}

/** Runs the main looper until [until] holds (up to about 5 s), while the app's requests reach the server. */
fun idleUntil(until: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (until()) return
        Thread.sleep(50)
    }
}
