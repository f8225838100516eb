package talnolor

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import de.talnolor.app.menu.navigationactions.TrmContent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.InetSocketAddress

/** The offers entry (trm_content) lists the campaigns of the campaign content service. */
@RunWith(RobolectricTestRunner::class)
class TrmContentTest {

    @Test
    fun offersEntryListsCampaigns() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8088), 0)
        server.createContext("/trm", TrmRoute())
        server.start()
        try {
            val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
            TrmContent.execute(activity, activity.navigation)
            val deadline = System.currentTimeMillis() + 5000
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
            assertTrue(message, message.contains("Winter day ticket") && message.contains("Match day: take the tram"))
        } finally {
            server.stop(0)
        }
    }
}
