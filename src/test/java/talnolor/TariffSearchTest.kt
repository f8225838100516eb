/*
 * Drives the tariff search screen end to end through a local HTTP server placed between the app
 * and StandInServer. start() answers each HCI request whose methods TariffSearchRoute handles from
 * that route, which reads the network file, and forwards every other request unchanged to
 * StandInServer. The app reaches this server through HciClientConfig.serverUrl, which stop()
 * clears again. The tests feed start and destination in through FragmentResultManager, the way the
 * location search does, and press search. They then read the tariff list by laying out its
 * RecyclerView and joining the texts of each row.
 */
package talnolor

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.standin.HciError
import de.talnolor.standin.Network
import de.talnolor.standin.StandInServer
import de.talnolor.tariff.TariffListScreen
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.putLocation
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.net.InetSocketAddress
import java.net.URL

/** The tariff search stack: with start and destination picked, the search lists the fares the server computes; the traveller filter picks the fares shown. */
@RunWith(RobolectricTestRunner::class)
class TariffSearchTest {
    /**
     * Created in start() and stopped in stop(), so each test gets its own instance on a free port.
     */
    private lateinit var http: HttpServer

    /** The stand-in server's tariff search on a port of its own (another run may hold 8088); other methods go to 8088. */
    @Before
    fun start() {
        StandInServer.start()
        val route = TariffSearchRoute({ Network.load(File("stubs/de/talnolor/standin/network.json")) })
        val json = HciRequestExecutor.json
        // Port 0 lets the system choose a free port; the port it chose is read back from
        // http.address when the client URL is set.
        http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/hci") { exchange ->
            val body = String(exchange.requestBody.readAllBytes())
            val request = json.decodeFromString(HCIRequest.serializer(), body)
            // If any frame's method is one the route handles, the whole request is answered here.
            // The reply has one result frame per request frame, in the same order, and echoes the
            // request's version and language.
            val out = if (request.svcReqL.any { route.handles(it.meth) }) json.encodeToString(HCIResult.serializer(), HCIResult(request.ver, request.lang,
                svcResL = request.svcReqL.map {
                    try {
                        HCIServiceResultFrame(it.meth, res = route.answer(it.meth, it.req.jsonObject))
                    } catch (e: HciError) {
                        HCIServiceResultFrame(it.meth, err = e.code, errTxt = e.message)
                    }
                })).toByteArray()
            else (URL(StandInServer.URL + "hci").openConnection() as java.net.HttpURLConnection).run {
                doOutput = true
                outputStream.use { it.write(body.toByteArray()) }
                inputStream.readAllBytes()
            }
            // Every reply, whether answered here or relayed, goes out with status 200 and its
            // exact byte length.
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.write(out)
            exchange.close()
        }
        http.start()
        // Set last, once the server is listening, so the app's first request can already reach it.
        HciClientConfig.serverUrl = "http://127.0.0.1:${http.address.port}/hci"
    }

    @After
    fun stop() {
        // Teardown runs in the reverse order of start(); the URL is reset to null so later tests
        // stop pointing at this closed port.
        http.stop(0)
        HciClientConfig.serverUrl = null
        StandInServer.stop()
    }

    private fun settle(until: () -> Boolean) = idleUntil(until)

    /** What the location search sends back for field [id] (0 start, 1 destination). */
    private fun pick(id: Int, location: Location) {
        // A result under the key tariffSearchInput in the shape the location search returns, with
        // the location stored under ResultLocation through putLocation.
        val result = bundleOf("LocationSearch.Canceled" to false, "LocationSearch.ResultId" to id)
        result.putLocation("LocationSearch.ResultLocation", location)
        FragmentResultManager.sendResult(result, "tariffSearchInput")
    }

    private fun rows(list: RecyclerView): List<String> {
        // Measuring, then laying out a 1000 by 4000 pixel area, makes the RecyclerView create and
        // bind its visible rows; without it, childCount can stay 0.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 4000)
        // Collects the texts of all TextViews under a view, depth first; views that are neither a
        // TextView nor a ViewGroup add nothing.
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
            else (0 until ((v as? ViewGroup)?.childCount ?: 0)).flatMap { texts((v as ViewGroup).getChildAt(it)) }
        // Returns one string per row, its texts joined with " | ", e.g. "Adult, class 2 | Westend
        // - Ostpark | €2.90".
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
    }

    @Test
    fun searchListsTheServersFaresAndTheFilterPicksThem() {
        val activity = StartApp.startAt("tariffsearch")
        settle { activity.navigation.currentScreen() is TariffSearchFragment }
        val navigation = (activity as SourceProvider).dataSource
        val search = navigation.currentScreen() as TariffSearchFragment
        // Both picks are sent before any settling; the wait below holds until both fields show the
        // picked names.
        pick(0, Location("Westend", 1, GeoPoint(50.1150, 8.6500)))
        pick(1, Location("Ostpark", 1, GeoPoint(50.1120, 8.7200)))
        settle { search.startInput!!.getText().toString() == "Westend" && search.targetInput!!.getText().toString() == "Ostpark" }
        assertEquals("Westend", search.startInput!!.getText().toString())
        // a picked date, then "now": the date button says "now" again
        val date = search.requireView().requireViewById<TextView>(R.id.button_date)
        // A fixed millisecond value sent as the date result moves the button away from the "now"
        // text; button_now then brings that text back.
        FragmentResultManager.sendResult(bundleOf(DepartureScreen.RESULT_DATE to 1_800_000_000_000L), "tariffSearchDate")
        settle { date.text != activity.getString(R.string.haf_date_now) }
        assertTrue(date.text != activity.getString(R.string.haf_date_now))
        search.requireView().requireViewById<View>(R.id.button_now).performClick()
        settle { date.text.toString() == activity.getString(R.string.haf_date_now) }
        assertEquals(activity.getString(R.string.haf_date_now), date.text.toString())
        search.requireView().requireViewById<View>(R.id.button_search).performClick()
        // The safe casts keep the condition false until the tariff list is the current screen and
        // shows exactly four rows.
        settle { (navigation.currentScreen() as? TariffListScreen)?.view?.findViewById<RecyclerView>(R.id.list_tariff_view)?.let { rows(it).size } == 4 }

        val screen = navigation.currentScreen() as TariffListScreen
        val list = screen.requireView().requireViewById<RecyclerView>(R.id.list_tariff_view)
        // about 5 km: two zones; adult 2nd class 2.10 + 0.80, day ticket 5.60 + 1.50
        val adult = rows(list)
        assertEquals(4, adult.size)
        assertTrue(adult[0], adult[0].startsWith("Single ticket"))
        assertTrue(adult[1], adult[1].startsWith("Adult, class 2 | Westend - Ostpark | €2.90"))
        assertTrue(adult[3], adult[3].startsWith("Adult, class 2 | Westend - Ostpark | €7.10"))

        // The first filter switch selects the child fares, and the list is read again until row 1
        // changes over.
        screen.requireView().requireViewById<View>(R.id.button_tariff_filter_switch_1).performClick()
        settle { rows(list).getOrNull(1)?.startsWith("Child, class 2") == true }
        assertTrue(rows(list)[1].startsWith("Child, class 2 | Westend - Ostpark | €1.60"))
    }

    /** Start and destination the same stop: the server refuses (H895) and the list shows its message. */
    @Test
    fun sameStopShowsTheServersError() {
        val activity = StartApp.startAt("tariffsearch")
        settle { activity.navigation.currentScreen() is TariffSearchFragment }
        val navigation = (activity as SourceProvider).dataSource
        val westend = Location("Westend", 1, GeoPoint(50.1150, 8.6500))
        pick(0, westend)
        pick(1, westend)
        settle { (navigation.currentScreen() as TariffSearchFragment).targetInput!!.getText().toString() == "Westend" }
        (navigation.currentScreen() as TariffSearchFragment).requireView().requireViewById<View>(R.id.button_search).performClick()
        // Waits for any row at all, since the error message fills the list's only row.
        settle { (navigation.currentScreen() as? TariffListScreen)?.view?.findViewById<RecyclerView>(R.id.list_tariff_view)?.let { rows(it) }?.isNotEmpty() == true }
        val list = (navigation.currentScreen() as TariffListScreen).requireView().requireViewById<RecyclerView>(R.id.list_tariff_view)
        // The expected text comes from the same formatter the app uses, so rows(list) must equal a
        // one-element list holding that output.
        val error = RequestError(RequestError.ErrorCode.H_895, "start and destination are the same stop", null)
        assertEquals(listOf(ErrorMessageFormatter.formatErrorForOutput(activity, error)), rows(list))
    }
}
