/*
 * One Robolectric test stores a connection built from JSON in History, opens the saved_connections
 * stack and works its row: title, delete with snackbar undo, and a tap that opens the details.
 * rows forces a layout pass before reading the RecyclerView's children, so every count it gives
 * reflects the adapter's current items.
 */
package talnolor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.StopOver
import de.talnolor.data.history.History
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the start, a saved connection shows under "my trips"; its bin removes it and the snackbar's undo saves it again; its row opens its details. */
@RunWith(RobolectricTestRunner::class)
class SavedConnectionsTest {

    /**
     * A local name for idleUntil: it runs posted work until the condition returns true.
     */
    private fun idle(until: () -> Boolean) = idleUntil(until)

    private fun rows(list: RecyclerView): List<View> {
        // A measure and layout at a fixed 1000 × 3000 px makes the list create its child views. It
        // runs on each call, so removals and undo show up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun savedConnectionShowsAndDeleteUndoes() {
        val json = JsonObject()
        json.add("depSt", TalnolorJsonCodec.stopToJsonElement(StopOver(Location.Builder("Nordtor", 1).build(), departureTime = 480)))
        json.add("arrSt", TalnolorJsonCodec.stopToJsonElement(StopOver(Location.Builder("Hafen", 1).build(), arrivalTime = 505)))
        // depDate gives the saved connection its day, and History.add below receives a
        // DepartureFilter as well.
        json.add("depDate", TalnolorJsonCodec.gson.toJsonTree(DepartureFilter(), DepartureFilter::class.java))
        // An empty "cs" array is set explicitly, so the connection has no sections.
        json.add("cs", JsonArray())
        History.add(JsonConnection(json), DepartureFilter())
        val activity = StartApp.startAt("saved_connections")
        // Waits for the saved-connections screen to show exactly the one stored connection.
        idle { (activity.navigation.currentScreen() as? SavedConnectionsScreen)?.view?.findViewById<RecyclerView>(R.id.list_saved_connections)?.let { rows(it).size } == 1 }
        val list = (activity.navigation.currentScreen() as SavedConnectionsScreen).requireView().requireViewById<RecyclerView>(R.id.list_saved_connections)
        assertEquals("Nordtor → Hafen", rows(list).single().requireViewById<TextView>(R.id.text_saved_connection_title).text.toString())

        rows(list).single().requireViewById<View>(R.id.button_saved_connection_delete).performClick()
        // The delete empties the list and shows a snackbar. Its undo action is tapped next.
        idle { rows(list).isEmpty() && activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        assertTrue(rows(list).isEmpty())
        activity.requireViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle { rows(list).size == 1 }
        assertEquals(1, rows(list).size)
        // Undo must store the connection in History again, not just show the row.
        assertTrue(History.isStored(History.getConnectionHistory().items.single().data))

        // A tap on the row opens the connection's details screen.
        rows(list).single().performClick()
        idle { activity.navigation.currentScreen() is ConnectionDetailsScreen }
        assertTrue(activity.navigation.currentScreen() is ConnectionDetailsScreen)
    }
}
