package talnolor

import de.talnolor.standin.StandInServer
import org.junit.rules.ExternalResource

/** The stand-in server on this machine for a test, with the app's timetable client at its configured URL. */
class StandInServerRule : ExternalResource() {
    override fun before() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    override fun after() = StandInServer.stop()
}
