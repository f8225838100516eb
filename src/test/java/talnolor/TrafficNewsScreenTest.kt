package talnolor

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.TrafficNews
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** The traffic news stack lists the messages the server's message search finds valid from now on. */
@RunWith(RobolectricTestRunner::class)
class TrafficNewsScreenTest {
    private lateinit var server: HttpServer

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/hci", HimSearchRoute())
        server.start()
        HciClientConfig.serverUrl = "http://127.0.0.1:" + server.address.port + "/hci"
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun listsCurrentMessages() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        TrafficNews.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.traffic_news_list)
        val deadline = System.currentTimeMillis() + 5000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        val heads = (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.traffic_message_head).text.toString() }
        assertTrue(heads.toString(), "Lift out of order at Central Station" in heads)
        assertFalse(heads.toString(), "Track works at Lido East finished" in heads)
    }
}
