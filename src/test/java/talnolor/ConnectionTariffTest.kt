/*
 * A Robolectric test that plans a trip against the server of StandInServerRule and follows a
 * connection's tariff button into the tariff list. Rows are read by borrowing the row helper of
 * ConnectionOverviewTest and flattening each row's TextViews into one string. After every click
 * the main looper is idled, so the next screen is current before it is cast and read. The fare's
 * content link and its general link each open a WebViewScreen, whose last loaded URL is checked.
 */
package talnolor

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.tariff.TariffListScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A connection's tariff button in the overview opens the tariff list of the fares the server attached to it; a fare's link and its content link open their pages. */
@RunWith(RobolectricTestRunner::class)
class ConnectionTariffTest {
    /**
     * The rule's server answers the trip search and carries the fares this test expects.
     */
    @get:Rule
    val server = StandInServerRule()

    private fun rows(list: RecyclerView) = ConnectionOverviewTest.rows(list)

    /**
     * A TextView yields its text; any other view recurses into its children, where a view that is
     * not a ViewGroup counts as having none.
     */
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { texts((v as ViewGroup).getChildAt(it)) }

    @Test
    fun tariffButtonListsTheConnectionsFares() {
        // planTrip returns the activity together with the overview showing the result of the
        // search from Flughafen to Am Rosenhang.
        val (activity, overview) = ConnectionOverviewTest.planTrip("Flughafen", "Am Rosenhang", 0, 8)
        val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // firstNotNullOf picks the first row that has a tariff button and throws if none does.
        val button = rows(list).firstNotNullOf { it.findViewById<TextView>(R.id.button_connection_tariff) }
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val screen = activity.navigation.currentScreen() as TariffListScreen
        // Each fare row becomes its texts joined by " | ", e.g. "Adult, class 2 | Flughafen - Am
        // Rosenhang | €" followed by the price.
        val fares = rows(screen.requireView().requireViewById(R.id.list_tariff_view)).map { texts(it).joinToString(" | ") }
        // The joined rows are the failure message, so a miss shows what was listed.
        assertTrue(fares.toString(), fares.any { it.startsWith("Single ticket") })
        assertTrue(fares.toString(), fares.any { it.startsWith("Adult, class 2 | Flughafen - Am Rosenhang | €") })

        val link = rows(screen.requireView().requireViewById(R.id.list_tariff_view))
            .mapNotNull { it.findViewById<TextView>(R.id.button_tariff_link) }.first { it.visibility == View.VISIBLE }
        assertEquals("Day ticket conditions", link.text.toString())
        // a single ticket's content link: the page of what it covers between the two stops
        val content = rows(screen.requireView().requireViewById(R.id.list_tariff_view))
            .mapNotNull { it.findViewById<TextView>(R.id.button_tariff_content) }.first { it.visibility == View.VISIBLE }
        assertEquals("Where it is valid", content.text.toString())
        content.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val zones = shadowOf((activity.navigation.currentScreen() as WebViewScreen).webView).lastLoadedUrl
        // The content page is addressed by the two stops' ids as from and to.
        assertTrue(zones, zones.contains("/web/zones?from=1009&to=1010"))
        link.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val page = shadowOf((activity.navigation.currentScreen() as WebViewScreen).webView).lastLoadedUrl
        assertTrue(page, page.contains("/web/dayticket?traveller=ADULT&class=2"))
    }
}
