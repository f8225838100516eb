package talnolor

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.server.PushSubscriptionMethods
import java.net.InetSocketAddress

/** A subscribed trip alarm is listed in the push centre and held by the push server; pause and delete reach both. */
@RunWith(RobolectricTestRunner::class)
class PushCentreTest {
    private lateinit var http: HttpServer
    private val server = PushSubscriptionMethods()

    @Before
    fun startServer() {
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/hci") { exchange ->
            val out = server.answerRequest(String(exchange.requestBody.readAllBytes())).toByteArray()
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.write(out)
            exchange.close()
        }
        http.start()
        HciClientConfig.serverUrl = "http://127.0.0.1:${http.address.port}/hci"
    }

    @After
    fun stopServer() = http.stop(0)

    /** Lets the screen's background work finish and the main thread run what it posted. */
    private fun settle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun subscribeListPauseDelete() {
        val app = RuntimeEnvironment.getApplication()
        PushRegistrationHandler.getInstance().saveRegistrationId(app, "token-1")
        val connection = TalnolorJsonCodec.parseJsonObject(
            """{"depSt":{"location":{"name":"Alpha"},"departureTime":480},"arrSt":{"location":{"name":"Beta"},"arrivalTime":530},""" +
                """"checksum":"c1","checksumAnyDay":"a1","recKey":"R1","dur":50,"ecoValue":0,"sotAllowed":false,"msg":[],"cs":[]}"""
        )
        val abo = ConnectionPushAbo(connection, null)
        runBlocking { PushManager.getInstance().init(app).store.subscribe(abo) }
        assertEquals(listOf("Alpha → Beta"), server.subscriptions().map { it.description })

        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        Push.execute(activity, activity.navigation)
        settle()
        val list = activity.requireViewById<RecyclerView>(R.id.list_subscriptions)
        val row = list.getChildAt(0)
        assertEquals("Alpha → Beta", row.requireViewById<TextView>(R.id.push_abo_title).text.toString())

        row.requireViewById<TextView>(R.id.button_push_pause_today).performClick()
        settle()
        assertEquals("PAUSED", server.subscriptions().single().status)
        assertEquals(app.getString(R.string.haf_push_status_paused),
            list.getChildAt(0).requireViewById<TextView>(R.id.push_abo_status).text.toString())

        list.getChildAt(0).requireViewById<TextView>(R.id.button_push_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(server.subscriptions().isEmpty())
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(activity.requireViewById<TextView>(R.id.push_text_no_subscriptions).isShown)
    }
}
