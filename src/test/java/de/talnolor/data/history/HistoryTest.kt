/*
 * Starts the app from its launcher activity and works on the request history: it adds, stars,
 * deletes and restores a request, reloads the history from storage, and lowers MAX_HISTORY to see
 * what is left. flush waits for the background store to finish and then drains the main looper, so
 * each reload reads what has been written.
 */
package de.talnolor.data.history

import android.os.Looper
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import de.talnolor.main.TalnolorApp
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import talnolor.StartApp
import org.robolectric.Shadows.shadowOf
import talnolor.ConnectionRequest
import java.util.concurrent.CountDownLatch

/** From the start, searches land in the request history; a favourite mark and an undone deletion survive a reload from the store, and the favourite outlasts the history limit. */
@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private fun flush() {
        val done = CountDownLatch(1)
        // The latch is counted down in storeHistory's callback, which lets the test thread block
        // until the write has run.
        HistoryStorageThread.storeHistory { done.countDown() }
        done.await()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun requestHistoryKeepsFavouriteAndUndoesDelete() {
        StartApp.awaitStartup(Robolectric.buildActivity(TalnolorApp::class.java).setup().get())
        // Clearing first keeps entries from other tests out of the counts.
        History.getRequestHistory().deleteAll()
        val request = ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter())
        assertTrue(History.add(request))
        assertTrue(History.markAsFavorite(request, true))
        History.delete(request)
        assertTrue(History.getRequestHistory().items.isEmpty())
        // Pending main-thread tasks from the deletion run before the restore is asked for.
        shadowOf(Looper.getMainLooper()).idle()
        History.getRequestHistory().restoreDeletedItem()
        flush()

        // A new repository is built for the reload, so this reads what the store holds.
        val reloaded = RequestParamsHistoryRepository().items
        assertEquals(1, reloaded.size)
        assertEquals("Hafen", (reloaded[0].data as ConnectionRequest).destination.name)
        assertTrue(reloaded[0].isFavorite)

        // past the history limit only the favourite stays
        History.add(ConnectionRequest(Location.Builder("Markt", 1).build(), Location.Builder("Zoo", 1).build(), DepartureFilter()))
        flush()
        val config = MainConfig.instance.properties.properties
        val limit = config.getProperty("MAX_HISTORY")
        // With the limit at 0 only the starred request is left; the old value goes back in finally
        // so later tests see the configured limit.
        config.setProperty("MAX_HISTORY", "0")
        try {
            assertEquals(listOf("Hafen"), RequestParamsHistoryRepository().items.map { (it.data as ConnectionRequest).destination.name })
        } finally {
            config.setProperty("MAX_HISTORY", limit)
        }
    }
}
