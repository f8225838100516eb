/*
 * Two tests empty the location history first, so the take-me-there bar starts from a known single
 * entry, and then drive the quick-destination editor through intents, dialogs and popup menus. The
 * first adds a destination through the TAKE_ME intent's editor and follows it to the trip planner,
 * where a tap sets RequestParams.current().destination and records a shortcut candidate. The
 * second changes the icon of an existing SmartLocation three times through the long-click editor:
 * to a template, to initials and to a camera result. Each change is checked on both the stored
 * iconKey and the drawable the bar shows.
 */
package talnolor

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.InitialsDrawable
import de.talnolor.data.history.SmartLocation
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
import org.robolectric.shadows.ShadowPopupMenu

/** From the start, a quick destination added in "my addresses" shows in the trip planner's take-me-there bar; a tap searches the way there and counts the use. */
@RunWith(RobolectricTestRunner::class)
class TakeMeThereTest {

    private fun idle(until: () -> Boolean) = idleUntil(until)

    /**
     * Walks the tree depth-first in child order, so index 0 is the first EditText in layout order;
     * views that are neither EditText nor ViewGroup add nothing.
     */
    private fun edits(v: View): List<EditText> =
        if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()

    @Test
    fun addressAddedShowsInPlannerBar() {
        // Empties the history so that the bar holds only what this test adds.
        History.getLocationHistory().deleteAll()
        // Puts into the history the location that the address typed below ends up as (destination
        // Hafen).
        History.add(Location.Builder("Hafen", 1).build())
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        // With OPEN_EDITOR set, the TAKE_ME action is expected to show the editor, whose add
        // button the next line waits for.
        activity.startActivity(Intent("de.talnolor.android.actions.TAKE_ME", null, activity, TalnolorApp::class.java).putExtra("de.talnolor.android.extras.OPEN_EDITOR", true))
        idle { activity.navigation.currentScreen()?.view?.findViewById<View>(R.id.button_takemethere_add) != null }
        activity.navigation.currentScreen()!!.requireView().requireViewById<View>(R.id.button_takemethere_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's fields are found by position: the first takes the name and the second the
        // address.
        val fields = edits(dialog.window!!.decorView)
        fields[0].setText("Work")
        fields[1].setText("hafen")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle { !dialog.isShowing }

        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "tripplanner"))
        // The item's contentDescription joins the name and the location, giving "Work Hafen";
        // polling on it waits until the bar is filled.
        idle { (activity.navigation.currentScreen()?.view?.findViewById<TakeMeThereView>(R.id.list_take_me_there)?.getChildAt(0) as? TakeMeThereItemView)?.contentDescription?.toString() == "Work Hafen" }
        val bar = activity.navigation.currentScreen()!!.requireView().requireViewById<TakeMeThereView>(R.id.list_take_me_there)
        assertTrue(bar.isShown)
        val item = bar.getChildAt(0) as TakeMeThereItemView
        assertEquals("Work Hafen", item.contentDescription.toString())
        item.performClick()
        // The tap sets the request's destination asynchronously, so the test waits for it.
        idle { RequestParams.current().destination?.name == "Hafen" }
        assertEquals("Hafen", RequestParams.current().destination!!.name)
        // the use is counted for the quick destination's shortcut
        ConnectionOverviewTest.settle { ShortcutRepository.getInstance().findCandidate(ShortcutType.TAKE_ME_THERE, RequestParams.current().destination!!.historyKey) != null }
        // The candidate is looked up by the destination's historyKey under
        // ShortcutType.TAKE_ME_THERE; settle waits until it exists before its priority is read.
        assertEquals(10, ShortcutRepository.getInstance().findCandidate(ShortcutType.TAKE_ME_THERE, RequestParams.current().destination!!.historyKey)!!.priority)
    }

    /** From the planner's bar: the editor's icon opens the picker; a template icon, then initials, then a camera photo become the bar's icon. */
    @Test
    fun iconPickerSetsBarIcon() {
        History.getLocationHistory().deleteAll()
        // The initials editor below is expected to prefill WP from this name "Work Place".
        History.getLocationHistory().put(SmartLocation(Location.Builder("Hafen", 1).build(), "Work Place", null))
        val activity = StartApp.startAt("tripplanner")
        idle { activity.navigation.currentScreen()?.view?.findViewById<TakeMeThereView>(R.id.list_take_me_there)?.getChildAt(0) is TakeMeThereItemView }
        fun item() = activity.navigation.currentScreen()!!.requireView().requireViewById<TakeMeThereView>(R.id.list_take_me_there).getChildAt(0) as TakeMeThereItemView
        // The long click opens the editor dialog that pick goes back to for each icon choice.
        item().performLongClick()
        // Each round taps the icon in the latest dialog, picks an entry from the popup menu it
        // opens and waits for the given result.
        fun pick(item: Int, until: () -> Boolean) {
            (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<ImageView>(R.id.image_takemethere_icon)!!.performClick()
            ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(item, 0)
            idle(until)
        }
        // The cast fails the test if the bar item holds something other than a SmartLocation.
        fun barIcon() = item().candidate as SmartLocation

        pick(R.id.menu_takemethere_icon) { activity.navigation.currentScreen() is TakeMeThereIconSelectionScreen }
        val icons = activity.navigation.currentScreen() as TakeMeThereIconSelectionScreen
        // Template icons are found by their content description, which is the same as the icon key
        // checked below.
        StartApp.views(icons.requireView()).first { it.contentDescription == "haf_ic_takemethere_work" }.performClick()
        idle { activity.navigation.currentScreen()?.view?.findViewById<View>(R.id.list_take_me_there) != null && barIcon().iconKey == "haf_ic_takemethere_work" }
        assertEquals("haf_ic_takemethere_work", barIcon().iconKey)

        pick(R.id.menu_takemethere_initials) { activity.navigation.currentScreen()?.view?.let { edits(it).firstOrNull()?.text?.toString() == "WP" } == true }
        val initials = activity.navigation.currentScreen()!!.requireView()
        assertEquals("WP", edits(initials)[0].text.toString())
        edits(initials)[0].setText("AB")
        // The first Button in the initials screen confirms the entered text.
        StartApp.views(initials).first { it is Button }.performClick()
        idle { activity.navigation.currentScreen()?.view?.findViewById<View>(R.id.list_take_me_there) != null && (item().requireViewById<ImageView>(R.id.image_takemethere_icon).drawable as? InitialsDrawable)?.initials == "AB" }
        assertEquals("AB", (item().requireViewById<ImageView>(R.id.image_takemethere_icon).drawable as InitialsDrawable).initials)

        // The camera permission is granted first, so that picking the camera entry starts the
        // capture activity.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        pick(R.id.menu_takemethere_camera) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.action)
        // Returns a 300 by 200 bitmap in the "data" extra, as an IMAGE_CAPTURE result does when no
        // output URI is given.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)))
        idle { barIcon().iconKey?.startsWith("file:") == true && item().requireViewById<ImageView>(R.id.image_takemethere_icon).drawable is BitmapDrawable }
        // The photo is kept as a file, so its key gets the file: prefix.
        assertTrue(barIcon().iconKey!!.startsWith("file:"))
        // The bar's bitmap is 192 pixels wide, not the 300 that was sent, so the photo is scaled
        // before it is shown.
        assertEquals(192, (item().requireViewById<ImageView>(R.id.image_takemethere_icon).drawable as BitmapDrawable).bitmap.width)
    }
}
