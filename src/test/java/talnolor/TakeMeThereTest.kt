package talnolor

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereItemView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A quick destination named in the editor shows in the take-me-there bar, and a tap on it reaches the bar's listener. */
@RunWith(RobolectricTestRunner::class)
class TakeMeThereTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun edits(v: View): List<EditText> =
        if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()

    @Test
    fun editedDestinationShowsInBar() {
        History.getLocationHistory().deleteAll()
        History.add(Location.Builder("Hafen", 1).build())
        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        val bar = TakeMeThereView(activity, null)
        activity.requireViewById<ViewGroup>(NavigatorTest.CONTAINER).addView(bar)
        idle()
        assertEquals(3, bar.childCount) // the two templates and the empty entry

        val dialog = SmartLocationEditor.edit(SmartLocationCandidate.empty, activity)
        val fields = edits(dialog.window!!.decorView)
        fields[0].setText("Work")
        fields[1].setText("hafen")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        assertEquals(2, bar.childCount)
        val item = bar.getChildAt(0) as TakeMeThereItemView
        assertTrue(item.contentDescription.startsWith("Work"))
        var tapped: SmartLocationCandidate? = null
        bar.setListener({ _, candidate -> tapped = candidate }, null, "test")
        item.performClick()
        assertEquals("Hafen", tapped!!.location!!.name)
    }
}
