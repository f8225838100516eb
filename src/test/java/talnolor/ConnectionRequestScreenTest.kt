/*
 * Robolectric tests that start the app's main activity, wait for start-up and open the
 * ConnectionSearch stack, then drive the trip request screen through its buttons, menu, dialogs
 * and sub-screens. State passes between the UI and the tests through the shared request held by
 * RequestParams: tests write it with RequestParams.instance.modify and read it back with
 * RequestParams.current(), while the screen's view model mirrors it as titles and texts. Every
 * test follows the same order: build and set up the activity, await start-up, show the stack, then
 * wait until the request screen is current before casting to it. Each UI step is followed by a
 * polling wait on the expected result before any assertion, and the tests that change options,
 * profiles or vias undo those changes at their end.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** From the app's start, the trip planner stack shows the request screen; from/to are set, switched, cleared and restored, and the search goes to the overview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ConnectionRequestScreenTest {
    /**
     * Passes the condition on to idleUntil, so each check below runs only once its result has
     * arrived, not after a fixed amount of idling.
     */
    private fun idle(until: () -> Boolean) = idleUntil(until)

    @Test
    fun requestSwitchAndSearch() {
        // setup() takes the activity through create, start and resume, so its views and navigation
        // exist before start-up is awaited.
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        // The screen change is not immediate, and the cast on the next line relies on this wait
        // having seen the request screen.
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        val screen = activity.navigation.currentScreen() as ConnectionRequestScreen
        assertEquals("Trip planner", activity.title)

        // The locations go into the shared request directly rather than being typed; the screen's
        // view model is expected to pick them up from there.
        RequestParams.instance.modify {
            startLocation = Location.Builder("Nordtor", 1).build()
            destination = Location.Builder("Hafen", 1).build()
        }
        // Kotlin's toString on a null value gives the text "null", so this wait keeps polling
        // instead of throwing until a title is present.
        idle { screen.viewModel.fromTitle.value.toString() == "Nordtor" }
        assertEquals("Nordtor", screen.viewModel.fromTitle.value.toString())

        // The switch button swaps the two ends: start Nordtor and destination Hafen become start
        // Hafen and destination Nordtor.
        screen.requireView().requireViewById<View>(R.id.button_switch_direction).performClick()
        idle { screen.viewModel.fromTitle.value.toString() == "Hafen" && screen.viewModel.toTitle.value.toString() == "Nordtor" }
        // The swap must reach the shared request as well, not only the titles on screen.
        assertEquals("Hafen", RequestParams.current().startLocation!!.name)
        assertEquals("Hafen", screen.viewModel.fromTitle.value.toString())
        assertEquals("Nordtor", screen.viewModel.toTitle.value.toString())

        // "Clear input" empties the form; its undo brings it back
        shadowOf(activity).clickMenuItem(screen.clearInputAction!!.itemId)
        // Both conditions are needed: the undo step below clicks a view of the snackbar held by
        // undoAction, which exists only once it is shown.
        idle { screen.viewModel.fromTitle.value == null && screen.controller.undoAction != null }
        assertEquals(null, screen.viewModel.fromTitle.value)
        // The undo is the snackbar's action button, found by the Material library's own id.
        screen.controller.undoAction!!.view.requireViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle { screen.viewModel.fromTitle.value.toString() == "Hafen" }
        assertEquals("Hafen", screen.viewModel.fromTitle.value.toString())

        (screen.requireView().requireViewById<android.view.ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
        // The safe cast lets the wait run while the request screen is still current; it ends once
        // the overview holds a request.
        idle { (activity.navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.requestParams?.value != null }
        val overview = activity.navigation.currentScreen() as ConnectionOverviewFragment
        // The overview is pushed onto the same ConnectionSearch stack rather than opening another
        // one.
        assertSame(ConnectionSearch, activity.navigation.currentStack)
        // The request handed to the overview carries the switched start, Hafen.
        assertEquals("Hafen", overview.overviewViewModel.requestParams.value!!.startLocation!!.name)
    }

    /**
     * A search with a start but no destination must show the missing-target message and stay on
     * the request screen.
     */
    @Test
    fun searchWithoutDestinationSaysWhatIsMissing() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        // Clearing the destination leaves the request with only a start.
        RequestParams.instance.modify {
            startLocation = Location.Builder("Nordtor", 1).build()
            destination = null
        }
        // Waits until the screen shows the start and no destination, so the search below runs
        // against that state.
        idle { (activity.navigation.currentScreen() as ConnectionRequestScreen).viewModel.let { it.fromTitle.value.toString() == "Nordtor" && it.toTitle.value == null } }
        // Collects, depth first, the text of every TextView below v, recursing into each
        // ViewGroup's children; other views add nothing.
        fun texts(v: View): List<CharSequence> = (if (v is android.widget.TextView) listOf(v.text) else emptyList()) +
            ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
        (activity.navigation.currentScreen()!!.requireView().requireViewById<android.view.ViewGroup>(R.id.button_search)).getChildAt(0).performClick()
        // The message is found through its string resource, so the check follows whatever text the
        // resource holds.
        idle { texts(activity.window.decorView).any { it.toString() == activity.getString(R.string.haf_error_no_target) } }
        assertTrue(texts(activity.window.decorView).any { it.toString() == activity.getString(R.string.haf_error_no_target) })
        // The failed search must not navigate away.
        assertTrue(activity.navigation.currentScreen() is ConnectionRequestScreen)
    }

    /**
     * Picking arrival mode and 17:45 in the date/time dialog must reach the shared request and the
     * button's label; the now button clears the time again.
     */
    @Test
    fun dateTimeDialogSetsArrivalTime() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        val screen = activity.navigation.currentScreen() as ConnectionRequestScreen
        val button = screen.requireView().requireViewById<android.widget.TextView>(R.id.button_datetime)
        button.performClick()
        // ShadowDialog keeps the last dialog shown; the cast below needs it to exist.
        idle { org.robolectric.shadows.ShadowDialog.getLatestDialog() != null }
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.requireViewById<android.widget.RadioButton>(R.id.radio_arrival).performClick()
        // 17:45 must come back from minutes() as 17 * 60 + 45 = 1065.
        dialog.requireViewById<android.widget.TimePicker>(R.id.picker_time).apply { hour = 17; minute = 45 }
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // The label prefix "Arr. " marks arrival mode; waiting on it as well ensures the label has
        // been redrawn.
        idle { RequestParams.current().requestTime?.minutes() == 17 * 60 + 45 && button.text.startsWith("Arr. ") }
        val request = RequestParams.current()
        assertEquals(false, request.isDeparture)
        assertEquals(17 * 60 + 45, request.requestTime!!.minutes())
        // Expected label: "Arr. ", then the date and time formatted by the same StringUtils calls,
        // joined by ", ", so no date is written into the test.
        assertEquals("Arr. " + de.talnolor.utils.StringUtils.getNiceDate(activity, request.requestTime, false, true, de.talnolor.utils.extension.DateFormatType.NORMAL) + ", " + de.talnolor.utils.StringUtils.getNiceTime(activity, request.requestTime), button.text.toString())
        // The now button resets the request to no fixed time, seen as a null requestTime.
        screen.requireView().requireViewById<View>(R.id.button_now).performClick()
        idle { RequestParams.current().requestTime == null }
        assertEquals(null, RequestParams.current().requestTime)
    }

    /**
     * Options saved as a profile named "Bike" and changed afterwards return when the profile is
     * picked again.
     */
    @Test
    fun profileSavedAndPickedSetsItsOptions() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        // Clearing the options makes the test start from the defaults.
        RequestParams.instance.modify { options.clear() }
        val optionsButton = (activity.navigation.currentScreen() as ConnectionRequestScreen).requireView().requireViewById<View>(R.id.button_options)
        // drawn apart while options other than the defaults are set
        assertTrue(StartApp.showsState(optionsButton, "request-options") { optionsButton.isActivated = it })
        // The options button opens the options screen; the helpers below look it up again on each
        // call, since navigation replaces the current screen and earlier views would be stale.
        optionsButton.performClick()
        idle { activity.navigation.currentScreen() is ConnectionOptionsScreen }
        fun options() = activity.navigation.currentScreen() as ConnectionOptionsScreen
        // single throws unless exactly one checkbox carries the text "Bicycle carriage".
        fun bicycle() = StartApp.views(options().requireView()).filterIsInstance<android.widget.CheckBox>().single { it.text.toString() == "Bicycle carriage" }
        fun profiles() = StartApp.views((activity.navigation.currentScreen() as ProfileListScreen).requireView())
        bicycle().performClick()
        // the options saved as profile "Bike", then changed; picking "Bike" brings them back
        options().profileButton!!.performClick()
        // The profile list is ready once its name field, the only EditText, is shown.
        idle { activity.navigation.currentScreen() is ProfileListScreen && profiles().any { it is android.widget.EditText } }
        profiles().filterIsInstance<android.widget.EditText>().single().setText("Bike")
        // The list's only Button saves the current options under the name typed.
        profiles().filterIsInstance<android.widget.Button>().single().performClick()
        idle { activity.navigation.currentScreen() is ConnectionOptionsScreen }
        // Unticking after the save makes the current options differ from the profile, so picking
        // it must tick the box again.
        bicycle().performClick()
        idle { !bicycle().isChecked }
        assertEquals(false, bicycle().isChecked)
        options().profileButton!!.performClick()
        idle { activity.navigation.currentScreen() is ProfileListScreen && profiles().any { (it as? android.widget.TextView)?.text?.toString() == "Bike" } }
        // Exactly one TextView in the profile list must read "Bike"; a tap on it applies that
        // profile.
        profiles().filterIsInstance<android.widget.TextView>().single { it.text.toString() == "Bike" }.performClick()
        idle { activity.navigation.currentScreen() is ConnectionOptionsScreen && bicycle().isChecked && options().profileButton!!.summaryView.text.toString() == "Bike" }
        assertEquals(true, bicycle().isChecked)
        assertEquals("Bike", options().profileButton!!.summaryView.text.toString())
        // The bicycle option lands in the shared request under the key "bicycleCarriage", read
        // with false as default.
        assertEquals(true, RequestParams.current().getOptionValue<Boolean>("bicycleCarriage", false))
        // Removes the active profile and the request options and profile id this test set, so
        // tests run later do not start from them.
        ProfileManager.getInstance().setActiveProfile(null)
        RequestParams.instance.modify { options.clear(); profileId = null }
    }

    /**
     * A via set in the request opens in the via editor, and a stay time given there is stored for
     * that via.
     */
    @Test
    fun viaListSetsStayTime() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        activity.showStack(ConnectionSearch)
        idle { activity.navigation.currentScreen() is ConnectionRequestScreen }
        val screen = activity.navigation.currentScreen() as ConnectionRequestScreen
        RequestParams.instance.modify {
            startLocation = Location.Builder("Nordtor", 1).build()
            destination = Location.Builder("Hafen", 1).build()
            // One via, Markt, between Nordtor and Hafen.
            initVias(arrayOf(Location.Builder("Markt", 1).build()))
        }
        idle { screen.viewModel.viaText.value != null }
        // the via row under the fields opens the via editor
        screen.requireView().requireViewById<View>(R.id.text_via_description).performClick()
        // The editor is a RecyclerView; with one via its adapter holds three rows, and the via is
        // at position 1 as checked below.
        idle { ((activity.navigation.currentScreen() as? de.talnolor.ui.planner.screen.ViaEditScreen)?.view as? androidx.recyclerview.widget.RecyclerView)?.adapter?.itemCount == 3 }
        val vias = activity.navigation.currentScreen() as de.talnolor.ui.planner.screen.ViaEditScreen
        val list = vias.requireView() as androidx.recyclerview.widget.RecyclerView
        assertEquals(3, list.adapter!!.itemCount)
        val viaField = list.findViewHolderForAdapterPosition(1)!!.itemView as de.talnolor.ui.draganddrop.view.RequestInputField
        assertEquals("Markt", viaField.getText().toString())
        // Calls the adapter's click listener directly, which opens the stay-time dialog read on
        // the next line.
        vias.adapter.itemClickListener.onClick(viaField)
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Sets 30 minutes on the dialog's minutes picker; after the positive button, durations[0],
        // the stay at the first via, must be 30.
        dialog.requireViewById<android.widget.NumberPicker>(R.id.number_minutes).value = 30
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle { RequestParams.current().durations[0] == 30 }
        assertEquals(30, RequestParams.current().durations[0])
        assertEquals("Markt", RequestParams.current().viaLocations[0].name)
        // Removes the via again so the shared request is left without one.
        RequestParams.instance.modify { initVias(arrayOf()) }
    }
}
