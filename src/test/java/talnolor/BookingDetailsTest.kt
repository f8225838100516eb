package talnolor

import android.content.DialogInterface
import android.content.Intent
import com.google.android.material.tabs.TabLayout
import de.talnolor.main.TalnolorApp
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.tariff.WebviewTariffEntryView
import de.talnolor.ticketing.web.TicketStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL
import java.time.Duration

/** From the start, a scooter ride among the web ticketing stack's tickets opens its booking details; the hotline dials; pause, resume and end change the order on the server and on screen. */
@RunWith(RobolectricTestRunner::class)
class BookingDetailsTest {

    @get:Rule
    val server = StandInServerRule()

    /** Lets the app's requests and its timers (1 s a round) run until [done]. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // done() is tried first so a condition that already holds needs no idling; if idleUntil
        // returns false, check throws IllegalStateException naming what was awaited.
        check(done() || idleUntil(Duration.ofSeconds(1), done)) { "timed out waiting for $what" }
    }

    private fun serverStatus() = Regex("\"status\":\"(\\w+)\"").find(URL("http://127.0.0.1:8088/spf/orders/O-501").readText())!!.groupValues[1]

    @Test
    fun pauseAndEndRide() {
        // These are the MainConfig singleton's properties, so a change outlives this test unless
        // reset in finally.
        val settings = MainConfig.instance.properties.properties
        settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "true")
        try {
            TicketStorage.instance = null
            KeyValueStore().put("spfDeviceId", "device-2")
            // from the start: the web ticketing stack's "My tickets" tab
            val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
            StartApp.awaitStartup(activity)
            runBlocking { SyncStep().execute(activity) }
            activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "nasa_wvticketing"))
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView as android.view.ViewGroup
            // single() fails if the screen shows no TabLayout or more than one.
            val tabs = StartApp.views(root).filterIsInstance<TabLayout>().single()
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == activity.getString(R.string.haf_nasa_tab_title_tickets) }.select()
            // The timeout message is concatenated once, before waiting, so it shows the tickets
            // and screen as they were at the start.
            waitFor("the ticket row (" + TicketStorage.getInstance().tickets.map { it.id + "/" + it.status } + ", " +
                activity.navigation.currentScreen() + ")") { findEntry(root) != null }
            findEntry(root)!!.buttonView.performClick()

            waitFor("the booking screen") { activity.supportFragmentManager.fragments.any { it is TierBookingDetailsFragment && it.view != null } }
            // A lambda, so each call looks the fragment up again and sees the one currently
            // attached.
            val screen = { activity.supportFragmentManager.fragments.filterIsInstance<TierBookingDetailsFragment>().single() }
            fun text(id: Int) = screen().requireView().findViewById<TextView>(id)!!
            fun shown(id: Int) = screen().requireView().findViewById<View>(id)!!.visibility == View.VISIBLE
            // The scooter number appearing is taken as the sign that the order has loaded.
            waitFor("the order") { text(R.id.text_tier_scooter_no).text.toString() == "TS-4711" }
            assertEquals("Ride in progress", screen().requireView().findViewById<de.talnolor.spf.ui.BookingStatusView>(R.id.view_booking_status)!!.statusText.text)
            assertEquals("1.00 EUR to unlock, 0.19 EUR a minute", text(R.id.text_tier_tariff).text.toString())
            // While riding only pause is shown; continue and cancel are hidden.
            assertEquals(true, shown(R.id.button_tier_pause) && !shown(R.id.button_tier_continue) && !shown(R.id.button_booking_cancel))
            // the order's hotline in the menu dials it
            screen().menuActions.single { it.order == 5 }.run()
            // nextStartedActivity consumes the dial intent that the hotline action queued.
            assertEquals("tel:+49301234567", shadowOf(activity).nextStartedActivity.dataString)

            screen().requireView().findViewById<View>(R.id.button_tier_pause)!!.performClick()
            waitFor("the pause") { shown(R.id.button_tier_continue) }
            // Server and screen must agree: continue shown, pause hidden, status PAUSED.
            assertEquals("PAUSED", serverStatus())
            assertEquals(false, shown(R.id.button_tier_pause))

            screen().requireView().findViewById<View>(R.id.button_tier_continue)!!.performClick()
            waitFor("the resume") { shown(R.id.button_tier_pause) }
            assertEquals("IN_USE", serverStatus())

            // Ending asks for confirmation; the dialog's positive button confirms.
            screen().requireView().findViewById<View>(R.id.button_tier_end_ride)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The status view is captured once, and waitFor rereads its text each round.
            val status = screen().requireView().findViewById<de.talnolor.spf.ui.BookingStatusView>(R.id.view_booking_status)!!.statusText
            // The footer must disappear and the status must read "Ride ended" together.
            waitFor("the end (" + status.text + ")") { !shown(R.id.container_footer) && status.text == "Ride ended" }
            assertEquals("ENDED", serverStatus())
        } finally {
            // The setting is set to "false" rather than to the value it had before the test.
            settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "false")
            KeyValueStore().clear()
        }
    }

    /**
     * Returns null while no entry's button is visible, which lets waitFor keep polling.
     */
    private fun findEntry(group: android.view.ViewGroup): WebviewTariffEntryView? =
        StartApp.views(group).filterIsInstance<WebviewTariffEntryView>().firstOrNull { it.buttonView.visibility == View.VISIBLE }
}
