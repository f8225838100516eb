package talnolor

import android.os.Looper
import androidx.lifecycle.LiveData
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Journey
import de.talnolor.standin.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Train search and journey details against the stand-in server's network. */
@RunWith(RobolectricTestRunner::class)
class TrainSearchTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        StandInServer.start()
        HciClientConfig.serverUrl = null
    }

    @After
    fun stop() = StandInServer.stop()

    private fun search(name: String): Result<List<Journey>> {
        val model = TrainSearchOverviewViewModel(app)
        model.loadTrains(TrainSearchRequest().apply {
            trainName = name
            setRequestTime(DepartureFilter(), false)
            ignoreTime = true
        }, false)
        return await(model.eventsData)
    }

    private fun <T> await(data: LiveData<T>): T {
        val deadline = System.currentTimeMillis() + 5000
        while (data.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return data.value!!
    }

    @Test
    fun lineNameListsTheLinesTripsAndTheirStops() {
        val trips = search("S 2").getOrThrow()
        assertTrue(trips.size > 1)
        assertTrue(trips.all { it.product.name == "S 2" })
        val trip = trips.first { it.destination == "Am Rosenhang" }
        val journey = runBlocking { JourneyRepository(app).loadJourney(trip) }.getOrThrow()
        val stops = journey.allStops.stops
        assertEquals(listOf("Westend", "Talnolor Hauptbahnhof", "Talnolor Markt", "Ostpark", "Am Rosenhang"), stops.map { it.location.name })
        val first = trip.allStops.get(0).departureTime
        assertEquals(listOf(first, first + 4, first + 7, first + 11, first + 17), stops.map { it.time })
        assertEquals(listOf("1", "1", "1", "1", null), stops.map { it.departurePlatform })
        assertEquals("1", stops.last().arrivalPlatform)
    }

    @Test
    fun unknownNameFindsNothing() {
        val error = search("Zug 99").exceptionOrNull() as RequestErrorException
        assertEquals(RequestError.ErrorCode.H_890, error.requestError.errorCode)
    }
}
