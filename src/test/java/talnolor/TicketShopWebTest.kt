package talnolor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.NasaTicketWeb
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.web.TicketStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URL

/** The tickets entry opens the shop page; the tickets the page hands to the bridge are listed on the tickets tab and open. */
@RunWith(RobolectricTestRunner::class)
class TicketShopWebTest {

    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun shopPageTicketsAreListed() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/ticketshop", TicketShopRoute())
        server.start()
        val shop = "http://127.0.0.1:" + server.address.port + "/ticketshop/"
        MainConfig.instance.properties.properties.setProperty("WEB_TICKET_OVERVIEW_URL", shop)
        try {
            TicketStorage.instance = null
            KeyValueStore("tickets").clear()
            val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
            NasaTicketWeb.execute(activity, activity.navigation)
            idle()
            val screen = activity.navigation.currentScreen() as NasaTicketWebScreen
            val web = screen.childFragmentManager.findFragmentByTag("connection") as TicketWebFragment
            val loaded = shadowOf(web.webView).lastLoadedUrl
            assertTrue(loaded, loaded.startsWith(shop) && loaded.contains("appType=android"))

            // what the page's script does with the bridge on load
            val bridge = shadowOf(web.webView).getJavascriptInterface("WebViewTicketing") as TicketJavaScriptInterface
            bridge.putValue("spfDeviceId", "device-1")
            val answer = JSONObject(URL(shop + "tickets?deviceId=" + bridge.getValue("spfDeviceId")).readText()).getJSONArray("tickets")
            for (i in 0 until answer.length()) {
                val t = answer.getJSONObject(i)
                bridge.setTicket("HTML", t.getString("html"), t.getString("id"), t.getString("name"), t.getString("info"),
                    t.getString("price"), t.getString("timeBought"), t.getString("timeValidStart"), t.getString("timeValidEnd"))
            }
            idle()

            screen.tabHelper!!.selectTab("tickets")
            idle()
            val list = screen.childFragmentManager.findFragmentByTag("tickets")!!.requireView()
            assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Day ticket city zone", "Single ticket", "Weekly ticket")))

            fun rows(v: View): List<WebviewTariffEntryView> = if (v is WebviewTariffEntryView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { rows(v.getChildAt(it)) } else emptyList()
            val single = rows(list).first { "Single ticket" in texts(it) }
            assertTrue(texts(single).toString(), "Expired" in texts(single))
            single.buttonView.performClick()
            idle()
            val shown = activity.navigation.currentScreen() as TicketScreen
            assertEquals("Single ticket", shown.screenTitle)
        } finally {
            server.stop(0)
        }
    }
}
