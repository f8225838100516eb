package de.talnolor.ticketing

import android.os.Looper
import de.talnolor.app.menu.navigationactions.TicketShop
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import talnolor.NavigatorTest

/** The ticket shop entry reaches the ticketing SDK through the service locator; the device holds no tickets. */
@RunWith(RobolectricTestRunner::class)
class TicketShopTest {

    @Test
    fun ticketShopShowsTheSdksTicketScreen() {
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        TicketShop.execute(activity, activity.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Purchased tickets", dialog.title)
        assertEquals("No tickets on this device.", dialog.message)
    }
}
