/*
 * Opens the tickets stack and checks the shop page URL the web view loads. The test then plays the
 * page's part by calling the TicketJavaScriptInterface bridge: it stores a device id, reads the
 * shop's ticket list over HTTP and passes each entry to fetchTicket. It waits until the fetched
 * tickets are stored as loaded, and checks that a dialog call made from another thread shows a
 * dialog. Finally it switches to the tickets tab, whose rows must list the tickets and open a
 * TicketScreen for one of them.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.talnolor.app.MainConfig
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.web.TicketStorage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import de.talnolor.ticketing.Ticket
import java.net.URL

/** The tickets entry opens the shop page; the tickets the page hands to the bridge are fetched, listed on the tickets tab and open. */
@RunWith(RobolectricTestRunner::class)
class TicketShopWebTest {
    @get:Rule
    val server = StandInServerRule()

    private fun idle(until: () -> Boolean) = idleUntil(until)

    /**
     * Collects the texts of all TextViews under a view, depth first, in layout order.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun shopPageTicketsAreListed() {
        val shop = MainConfig.instance.properties.properties.getProperty("WEB_TICKET_OVERVIEW_URL")
        // Drops the storage instance and clears the tickets store so that
        // TicketStorage.getInstance() is built anew for this run.
        TicketStorage.instance = null
        KeyValueStore("tickets").clear()
        // from the start: the tickets stack, the way the app routes it
        val activity = StartApp.startAt("nasa_wvticketing")
        // Waits until the fragment tagged connection exists and its web view has loaded a URL;
        // each step is a safe call, so the condition stays false until then.
        idle { ((activity.navigation.currentScreen() as? NasaTicketWebScreen)?.childFragmentManager?.findFragmentByTag("connection") as? TicketWebFragment)?.webView?.let { shadowOf(it).lastLoadedUrl } != null }
        val screen = activity.navigation.currentScreen() as NasaTicketWebScreen
        val web = screen.childFragmentManager.findFragmentByTag("connection") as TicketWebFragment
        val loaded = shadowOf(web.webView).lastLoadedUrl
        assertTrue(loaded, loaded.startsWith(shop) && loaded.contains("appType=android"))

        // what the page's script does with the bridge on load
        val bridge = shadowOf(web.webView).getJavascriptInterface("WebViewTicketing") as TicketJavaScriptInterface
        bridge.putValue("spfDeviceId", "device-1")
        // The device id is read back from the bridge, as the page would do, and sent as the
        // deviceId query to the shop's tickets endpoint.
        val answer = JSONObject(URL(shop + "tickets?deviceId=" + bridge.getValue("spfDeviceId")).readText()).getJSONArray("tickets")
        for (i in 0 until answer.length()) {
            val t = answer.getJSONObject(i)
            // The arguments go in the order the bridge takes them; the second is passed as null.
            bridge.fetchTicket(t.getString("loadUrl"), null, t.getString("id"), t.getString("name"), t.getString("info"),
                t.getString("price"), t.getString("timeBought"), t.getString("timeValidStart"), t.getString("timeValidEnd"))
        }
        // a ticket URL no fetcher takes fails instead of loading for good
        // (checked at once: the entitlement sync that follows each fetch drops it, as the storage doesn't hold it)
        bridge.fetchTicket("ftp://127.0.0.1/x", null, "X-1", "Odd ticket", "", "", "", "", "")
        // Checked right after the call, so fetchTicket must set the FAILED state synchronously.
        assertEquals(Ticket.State.FAILED, TicketStorage.getInstance().findTicketById("X-1")!!.status)
        idleUntil { listOf("E-1001", "E-1002", "E-1003").all { TicketStorage.getInstance().findTicketById(it)?.status == Ticket.State.LOADED } }
        // the page's dialog, called on the bridge's thread
        Thread { bridge.showDialog("Note", "Shop closes at 22:00", "OK") }.apply { start(); join() }
        idle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()

        screen.tabHelper!!.selectTab("tickets")
        idle { screen.childFragmentManager.findFragmentByTag("tickets")?.view?.let { texts(it).containsAll(listOf("Day ticket city zone", "Single ticket", "Weekly ticket")) } == true }
        val list = screen.childFragmentManager.findFragmentByTag("tickets")!!.requireView()
        assertTrue(texts(list).toString(), texts(list).containsAll(listOf("Day ticket city zone", "Single ticket", "Weekly ticket")))

        // Collects every WebviewTariffEntryView under a view, depth first, so each ticket row can
        // be checked on its own.
        fun rows(v: View): List<WebviewTariffEntryView> = if (v is WebviewTariffEntryView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { rows(v.getChildAt(it)) } else emptyList()
        val single = rows(list).first { "Single ticket" in texts(it) }
        assertTrue(texts(single).toString(), "Expired" in texts(single))
        single.buttonView.performClick()
        idle { activity.navigation.currentScreen() is TicketScreen }
        val shown = activity.navigation.currentScreen() as TicketScreen
        assertEquals("Single ticket", shown.screenTitle)
        // The stored ticket object for E-1002 holds the fetched page, recognised by its HTML
        // heading.
        assertTrue(TicketStorage.getInstance().findTicketById("E-1002")!!.ticketObject.contains("<h1>Single ticket</h1>"))
    }
}
