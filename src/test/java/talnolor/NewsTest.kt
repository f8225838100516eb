package talnolor

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.News
import de.talnolor.data.rss.RssRepository
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.standin.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.server.PushSubscriptionMethods
import java.net.InetSocketAddress

/** The news stack lists the feed's channel; its push switch subscribes it; its items come newest first; an opened one is read. */
@RunWith(RobolectricTestRunner::class)
class NewsTest {
    private lateinit var http: HttpServer
    private val push = PushSubscriptionMethods()

    @Before
    fun startServers() {
        StandInServer.start()
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/hci") { exchange ->
            val out = push.answerRequest(String(exchange.requestBody.readAllBytes())).toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.write(out)
            exchange.close()
        }
        http.start()
        HciClientConfig.serverUrl = "http://127.0.0.1:${http.address.port}/hci"
    }

    @After
    fun stopServer() {
        http.stop(0)
        HciClientConfig.serverUrl = null
    }

    private fun settle(list: RecyclerView? = null) {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        list?.measure(0, 0)
        list?.layout(0, 0, 1000, 3000)
    }

    @Test
    fun channelPushItemsAndReadState() {
        PushRegistrationHandler.getInstance().saveRegistrationId(RuntimeEnvironment.getApplication(), "token-1")
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        News.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        var list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.news_list)
        settle(list)
        val row = list.getChildAt(0)
        assertEquals("News", row.requireViewById<TextView>(R.id.news_feed_view_title).text.toString())
        assertEquals("3", row.requireViewById<TextView>(R.id.new_channel_messages_badge).text.toString())

        row.requireViewById<View>(R.id.news_feed_view_push).performClick()
        settle()
        assertEquals(listOf("RSS"), push.subscriptions().map { it.type })
        assertTrue(RssRepository.instance.getChannel("news")!!.hasSubscribed)

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.news_list)
        settle(list)
        val titles = (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.text_title_lines).text.toString() }
        assertEquals(listOf("Bus 30 to Am Rosenhang", "Works at Talnolor Nord", "New Tram 4 timetable"), titles)

        list.getChildAt(0).performClick()
        settle()
        assertTrue(RssRepository.instance.getItems("news").first().isVisited)
        assertFalse(RssRepository.instance.getItems("news")[1].isVisited)
        assertEquals(2, RssRepository.instance.getUnreadCount("news"))
    }
}
