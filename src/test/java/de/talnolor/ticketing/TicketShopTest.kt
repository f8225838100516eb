package de.talnolor.ticketing

import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.EosTicketing
import talnolor.EosTicketingActivity
import talnolor.StartApp

/** The ticket shop entry reaches the ticketing SDK through the service locator; the device holds no tickets. */
@RunWith(RobolectricTestRunner::class)
class TicketShopTest {

    @Test
    fun ticketShopShowsTheSdksTicketScreen() {
        // from the start: the ticket shop entry, the way the app routes it
        val activity = StartApp.startAt("ticket_shop")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(EosTicketing.REQUEST_CODE, started.requestCode)

        val sdk = Robolectric.buildActivity(EosTicketingActivity::class.java, started.intent).setup().get()
        assertEquals("Purchased tickets", sdk.title)
        val content = sdk.requireViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as LinearLayout
        assertEquals("No tickets on this device.", (content.getChildAt(0) as TextView).text.toString())
        @Suppress("DEPRECATION")
        sdk.onBackPressed()
        assertEquals(EosTicketing.BACK_PRESS_RESULT_CODE, shadowOf(sdk).resultCode)
    }
}
