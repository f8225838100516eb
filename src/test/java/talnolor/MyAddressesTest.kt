/*
 * Seeds the location history with one destination named "Work" at "Hafen", starts the app and
 * waits for startup, then sends the take-me-there intent with the open-editor extra. It polls
 * until the editor's list shows exactly one entry, lays the list out by hand so its row exists,
 * and checks the row's texts and the hidden empty-state text. Tapping the row must bring up a
 * showing alert dialog.
 */
package talnolor

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** From the start ("take me there" editor intent), "my addresses" lists the quick destinations; a tap on one and the add button open the editor. */
@RunWith(RobolectricTestRunner::class)
class MyAddressesTest {

    private fun idle(until: () -> Boolean) = idleUntil(until)

    @Test
    fun listsDestinationsAndOpensEditor() {
        // The history is cleared first so that the seeded entry is the only one, which the
        // itemCount == 1 wait and getChildAt(0) below depend on.
        History.getLocationHistory().deleteAll()
        History.getLocationHistory().put(SmartLocation(Location.Builder("Hafen", 1).build(), "Work", null))
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.startActivity(Intent("de.talnolor.android.actions.TAKE_ME", null, activity, TalnolorApp::class.java).putExtra("de.talnolor.android.extras.OPEN_EDITOR", true))
        // The safe casts and null-safe calls make the condition false rather than throwing while
        // another screen is still current or the list has no adapter yet.
        idle { (activity.navigation.currentScreen() as? TakeMeThereSettingsFragment)?.view?.findViewById<RecyclerView>(R.id.list_takemethere_locations)?.adapter?.itemCount == 1 }
        val view = (activity.navigation.currentScreen() as TakeMeThereSettingsFragment).requireView()
        val list = view.requireViewById<RecyclerView>(R.id.list_takemethere_locations)
        // A RecyclerView attaches no child views until it is measured and laid out, so without
        // these two calls getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 3000)
        val row = list.getChildAt(0)
        assertEquals("Work", row.requireViewById<TextView>(R.id.text_takemethere_name).text.toString())
        assertEquals("Hafen", row.requireViewById<TextView>(R.id.text_takemethere_location).text.toString())
        assertEquals(View.GONE, view.requireViewById<View>(R.id.text_takemethere_list_empty).visibility)

        row.performClick()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
    }
}
