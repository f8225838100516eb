package talnolor

import de.talnolor.standin.StandInServer
import android.os.Looper
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The stand-in server on this machine for a test, with the app's timetable client at its configured URL. */
class StandInServerRule : ExternalResource() {
    override fun before() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    override fun after() = StandInServer.stop()
}

/** Runs the main looper until [until] holds, while the app's requests reach the server. */
fun idleUntil(until: () -> Boolean) {
    idleUntil(null, until)
}

/**
 * Runs the main looper (its clock going on by [step] a round, if given) until [until] holds, while the app's work off
 * the main thread goes on; gives up after two minutes of wall clock (a busy machine's slowest), and says whether it held.
 */
fun idleUntil(step: Duration?, until: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 120_000
    while (true) {
        if (step == null) shadowOf(Looper.getMainLooper()).idle() else shadowOf(Looper.getMainLooper()).idleFor(step)
        if (until()) return true
        if (System.currentTimeMillis() > deadline) return false
        Thread.sleep(50)
    }
}
