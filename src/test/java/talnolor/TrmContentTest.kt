/*
 * Opens the trm_content entry against the server provided by StandInServerRule and waits until an
 * alert dialog has been shown. The test passes if that dialog's message contains both campaign
 * titles.
 */
package talnolor

import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The offers entry (trm_content) lists the campaigns of the campaign content service. */
@RunWith(RobolectricTestRunner::class)
class TrmContentTest {

    @get:Rule
    val server = StandInServerRule()

    @Test
    fun offersEntryListsCampaigns() {
        StartApp.startAt("trm_content")
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        assertTrue(message, message.contains("Winter day ticket") && message.contains("Match day: take the tram"))
    }
}
