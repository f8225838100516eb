package talnolor

import com.sun.net.httpserver.HttpServer
import de.talnolor.app.MainConfig
import de.talnolor.ticketing.EntitlementStatus
import de.talnolor.ticketing.web.TicketStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress

/** The start-up sync step merges the entitlements the storage answers into the stored tickets; a refused token changes nothing. */
@RunWith(RobolectricTestRunner::class)
class EntitlementSyncTest {

    @Test
    fun syncStepMergesEntitlements() {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/spf", BookingRoute())
        server.start()
        val settings = MainConfig.instance.properties.properties
        settings.setProperty("SPF_URL", "http://127.0.0.1:" + server.address.port + "/spf")
        settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "true")
        try {
            TicketStorage.instance = null
            KeyValueStore().put("spfDeviceId", "device-1")
            val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
            runBlocking { SyncStep().execute(activity) }
            val tickets = TicketStorage.getInstance().tickets.associateBy { it.id }
            assertEquals(setOf("E-1001", "E-1002", "E-1003"), tickets.keys)
            assertEquals(EntitlementStatus.VALID, tickets.getValue("E-1001").entitlementStatus)
            assertEquals("Invoice", tickets.getValue("E-1001").ticketOptions.single().title)
            assertTrue(tickets.getValue("E-1002").isExpired && tickets.getValue("E-1003").isExpired)

            KeyValueStore().put("spfAuthToken", "no-such-user")
            assertTrue(runBlocking { EntitlementSynchronizer(activity).synchronize() }.isSuccess)
            assertEquals(3, TicketStorage.getInstance().tickets.size)
        } finally {
            server.stop(0)
            settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "false")
            KeyValueStore().clear()
        }
    }
}
