package talnolor

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.main.TalnolorApp
import de.talnolor.shortcuts.ShortcutType
import de.talnolor.ui.takemethere.view.TakeMeThereItemView
import de.talnolor.ui.takemethere.view.TakeMeThereView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** From the start, a quick destination added in "my addresses" shows in the trip planner's take-me-there bar; a tap searches the way there and counts the use. */
@RunWith(RobolectricTestRunner::class)
class TakeMeThereTest {

    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

    private fun edits(v: View): List<EditText> =
        if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()

    @Test
    fun addressAddedShowsInPlannerBar() {
        History.getLocationHistory().deleteAll()
        History.add(Location.Builder("Hafen", 1).build())
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.startActivity(Intent("de.talnolor.android.actions.TAKE_ME", null, activity, TalnolorApp::class.java).putExtra("de.talnolor.android.extras.OPEN_EDITOR", true))
        idle()
        activity.navigation.currentScreen()!!.requireView().requireViewById<View>(R.id.button_takemethere_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = edits(dialog.window!!.decorView)
        fields[0].setText("Work")
        fields[1].setText("hafen")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "tripplanner"))
        idle()
        val bar = activity.navigation.currentScreen()!!.requireView().requireViewById<TakeMeThereView>(R.id.list_take_me_there)
        assertTrue(bar.isShown)
        val item = bar.getChildAt(0) as TakeMeThereItemView
        assertEquals("Work Hafen", item.contentDescription.toString())
        item.performClick()
        idle()
        assertEquals("Hafen", RequestParams.current().destination!!.name)
        // the use is counted for the quick destination's shortcut
        ConnectionOverviewTest.settle { ShortcutRepository.getInstance().findCandidate(ShortcutType.TAKE_ME_THERE, RequestParams.current().destination!!.historyKey) != null }
        assertEquals(10, ShortcutRepository.getInstance().findCandidate(ShortcutType.TAKE_ME_THERE, RequestParams.current().destination!!.historyKey)!!.priority)
    }
}
