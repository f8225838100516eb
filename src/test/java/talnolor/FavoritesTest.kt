/*
 * A Robolectric test of the favourites list: two past trip searches are put into the request
 * history, the app starts on the favourites stack and the list's rows are read after a manual
 * layout. A star moves a search to the top and selects its star; a delete removes its row and
 * shows a snackbar whose action restores it. Every step is followed by a polling wait on the rows,
 * because the list changes only once its diff result has been posted.
 */
package talnolor

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.history.History
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** From the start, the favourites stack lists past searches; the star marks one, the bin deletes it and the snackbar's undo brings it back. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {

    // the list's diff runs on a background thread and posts its result
    private fun idle(until: () -> Boolean) = idleUntil(until)

    /**
     * Measures and lays out the list at 1000 by 3000 so the RecyclerView creates its rows, then
     * returns the children it attached.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.requireViewById<TextView>(R.id.text_favorite_title).text.toString()

    @Test
    fun searchesShowMarkDeleteAndUndo() {
        // Clearing the request history makes the two searches added below the only rows.
        History.getRequestHistory().deleteAll()
        // Each search has a start, a destination and a departure filter; the row title joins start
        // and destination with an arrow.
        History.add(ConnectionRequest(Location.Builder("Nordtor", 1).build(), Location.Builder("Hafen", 1).build(), DepartureFilter(1000L)))
        History.add(ConnectionRequest(Location.Builder("Markt", 1).build(), Location.Builder("Zoo", 1).build(), DepartureFilter(2000L)))
        val activity = StartApp.startAt("favorites")
        idle { (activity.navigation.currentScreen() as? FavoritesScreen)?.view?.findViewById<RecyclerView>(R.id.list_favorites)?.let { rows(it).size } == 2 }
        val list = (activity.navigation.currentScreen() as FavoritesScreen).requireView().requireViewById<RecyclerView>(R.id.list_favorites)
        assertEquals(2, rows(list).size)

        val hafen = rows(list).first { title(it) == "Nordtor → Hafen" }
        hafen.requireViewById<View>(R.id.button_favorite_star).performClick()
        // The starred search is expected to move to the first row with its star selected.
        idle { rows(list).firstOrNull()?.let { title(it) == "Nordtor → Hafen" && it.requireViewById<View>(R.id.button_favorite_star).isSelected } == true }
        assertEquals("Nordtor → Hafen", title(rows(list)[0]))
        assertTrue(rows(list)[0].requireViewById<View>(R.id.button_favorite_star).isSelected)

        rows(list)[0].requireViewById<View>(R.id.button_favorite_delete).performClick()
        // The wait also needs the snackbar's action button, which the undo click below uses.
        idle { rows(list).map(::title) == listOf("Markt → Zoo") && activity.findViewById<View>(com.google.android.material.R.id.snackbar_action) != null }
        assertEquals(listOf("Markt → Zoo"), rows(list).map(::title))
        activity.requireViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle { rows(list).size == 2 && title(rows(list)[0]) == "Nordtor → Hafen" }
        assertEquals("Nordtor → Hafen", title(rows(list)[0]))
        // The restored search is still in the request history and is the one marked as favourite.
        assertTrue(History.getRequestHistory().items.first { it.isFavorite }.data is ConnectionRequest)
    }
}
