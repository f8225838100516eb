/*
 * A Robolectric test that turns on the remote entitlement storage setting and lets the app's
 * start-up run the entitlement sync against the server of StandInServerRule. The ticket storage is
 * cleared and a device id stored first, so the sync fills a fresh storage. A second run with a
 * refused auth token must still report success and leave the three tickets in place. The finally
 * block turns the setting off and empties the key-value store, whatever the outcome.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.ticketing.EntitlementStatus
import de.talnolor.ticketing.web.TicketStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The start-up sync step merges the entitlements the storage answers into the stored tickets; a refused token changes nothing. */
@RunWith(RobolectricTestRunner::class)
class EntitlementSyncTest {

    @get:Rule
    val server = StandInServerRule()

    @Test
    fun syncStepMergesEntitlements() {
        val settings = MainConfig.instance.properties.properties
        // The setting lives in MainConfig's shared properties, so it is switched off again in
        // finally.
        settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "true")
        try {
            // Clearing the instance makes getInstance build a new storage, so only tickets from
            // this sync are counted.
            TicketStorage.instance = null
            KeyValueStore().put("spfDeviceId", "device-1")
            // the app's start-up runs the sync step
            val activity = StartApp.startAt("departure")
            // The sync runs after start-up; three tickets, E-1001 to E-1003, are expected once it
            // has merged them.
            idleUntil { TicketStorage.getInstance().tickets?.size == 3 }
            val tickets = TicketStorage.getInstance().tickets.associateBy { it.id }
            assertEquals(setOf("E-1001", "E-1002", "E-1003"), tickets.keys)
            assertEquals(EntitlementStatus.VALID, tickets.getValue("E-1001").entitlementStatus)
            assertEquals("Invoice", tickets.getValue("E-1001").ticketOptions.single().title)
            assertTrue(tickets.getValue("E-1002").isExpired && tickets.getValue("E-1003").isExpired)

            KeyValueStore().put("spfAuthToken", "no-such-user")
            // runBlocking waits for the suspending synchronize; its Result must be a success even
            // with this token.
            assertTrue(runBlocking { EntitlementSynchronizer(activity).synchronize() }.isSuccess)
            assertEquals(3, TicketStorage.getInstance().tickets.size)
        } finally {
            settings.setProperty("USE_REMOTE_ENTITLEMENT_STORAGE", "false")
            KeyValueStore().clear()
        }
    }
}
