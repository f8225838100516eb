/*
 * Sends HCI requests through HciRequestExecutor to the server provided by StandInServerRule and
 * checks the parsed results. The cases are a location match, a trip search with one change, the
 * server info request and a failed match. send() builds each request with the shared client and
 * converts the response into the method's result type, so server errors arrive as
 * RequestErrorException.
 */
package talnolor

import de.talnolor.utils.HciInterfaceAuthentication
import de.talnolor.utils.HciInterfaceClient
import de.talnolor.utils.HciInterfaceConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's HCI requests reach the stand-in server its configuration names and get answers computed from its network. */
@RunWith(RobolectricTestRunner::class)
class TimetableServerTest {
    private val client = HciClientParent("1.66", "de", HciInterfaceAuthentication("AID", "test"),
            HciInterfaceConfiguration(null), HciInterfaceClient("TEST", "AND", "Talnolor", "1.0"))

    @get:Rule
    val server = StandInServerRule()

    /**
     * runBlocking lets the suspending executor run inside a plain test method;
     * responseHandler.result turns the raw response into the result for [method].
     */
    private fun send(params: HCIServiceRequest, method: HciServiceMethod): HCIServiceResult = runBlocking {
        val response = HciRequestExecutor(RuntimeEnvironment.getApplication()).execute(client.createRequest(params, method))
        client.responseHandler.result(response, method)
    }

    /**
     * Only the name is set, so the server must resolve the place by name.
     */
    private fun station(name: String) = HciLocation().apply { this.name = name }

    @Test
    fun locationMatchFindsStationsByName() {
        val params = LocMatchRequest().apply { input = HciLocMatchInput(station("talnolor")) }
        val result = send(params, HciServiceMethod.LOC_MATCH) as LocMatchResult
        // Three matches come back in this order; the second, Talnolor Markt, has station number
        // 1002.
        assertEquals(listOf("Talnolor Hauptbahnhof", "Talnolor Markt", "Talnolor Nord"), result.match.locL.map { it.name })
        assertEquals("1002", result.match.locL[1].stationNumber)
    }

    @Test
    fun tripSearchChangesWhereTheLinesMeet() {
        val params = HciConnectionRequest().apply {
            depLocL = listOf(station("Flughafen"))
            arrLocL = listOf(station("Am Rosenhang"))
            date = "20261218"
            time = "080000"
            numberOfConnections = 2
        }
        val result = send(params, HciServiceMethod.TRIP_SEARCH) as TripSearchResult
        // Each section's product and arrival stop are indexes into the result's shared common
        // lists, e.g. prodX to RE 1 and locX to Talnolor Nord. This gives rows like "081000-085600
        // RE 1 to Talnolor Nord/Bus 30 to Am Rosenhang".
        val trips = result.outConL.map { con ->
            "${con.dep.dTimeS}-${con.arr.aTimeS} " + con.secL.joinToString("/") {
                result.common.prodL[it.jny!!.prodX!!].name + " to " + result.common.locL[it.arr.locX].name
            }
        }
        assertEquals(listOf("081000-085600 RE 1 to Talnolor Nord/Bus 30 to Am Rosenhang",
                "091000-095600 RE 1 to Talnolor Nord/Bus 30 to Am Rosenhang"), trips)
        assertEquals(1, result.outConL[0].chg)
    }

    @Test
    fun serverInfoRequestKeepsTheServersAnswer() {
        val config = ServerInfoConfig("2", emptyList(), null, null, null, null, null, null, null)
        // configure fills config.serverInfo in place; getOrThrow fails the test on an error
        // result.
        runBlocking { TalnolorServerInfoRequest.configure(RuntimeEnvironment.getApplication(), config) }.getOrThrow()
        assertEquals("stand-in 1", config.serverInfo!!.serverVersion)
    }

    @Test
    fun unknownPlaceComesBackAsMatchError() {
        val params = HciConnectionRequest().apply {
            depLocL = listOf(station("Atlantis"))
            arrLocL = listOf(station("Hafen"))
        }
        try {
            send(params, HciServiceMethod.TRIP_SEARCH)
            // fail() throws an AssertionError, which the catch below does not take, so a missing
            // error fails the test.
            fail()
        } catch (e: RequestErrorException) {
            assertEquals(RequestError.ErrorCode.ONLINE_MATCH_FAILED, e.requestError.errorCode)
        }
    }
}
