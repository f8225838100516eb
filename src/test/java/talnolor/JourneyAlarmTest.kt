/*
 * Robolectric tests for push alarms set up from a planned trip, checked both against the
 * StandInServer push subscriptions and against the push centre list. Each test first stores a push
 * registration id, plans Flughafen → Am Rosenhang through ConnectionOverviewTest, then drives the
 * alarm screens with clicks and dialog choices, waiting with PushServerRule.settle after each
 * step. The journey alarm test opens sections of the connection's details, checks that only the
 * subscribable one offers an alarm, picks departure and arrival stops with chooseStop, and saves.
 * The commuter alarm test sets a time window and weekdays, and then reads them back from the JSON
 * request the push server received.
 */
package talnolor

import android.app.ProgressDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.standin.StandInServer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.ui.view.CustomListView
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A journey alarm set up from a section's journey details, offered where the server marks the journey subscribable: its stops, then its settings' save subscribe it on the push server and list it in the push centre; a commuter alarm from the overview with its time window and weekdays. */
@RunWith(RobolectricTestRunner::class)
class JourneyAlarmTest {
    /**
     * JUnit only accepts public rule fields or getters, so the Kotlin property exposes its getter
     * as the rule.
     */
    @get:Rule
    val server = StandInServerRule()

    /** No snackbar left by an earlier test holds the save's message back. */
    @Before
    fun freshSnackbarQueue() = StartApp.freshSnackbarQueue()

    /** The stop [name] picked in the stop dialog that [button] opens. */
    private fun chooseStop(activity: android.app.Activity, button: Int, name: String) {
        // The button opens a stop dialog; the wait lets it show before its list is read.
        activity.requireViewById<View>(button).performClick()
        PushServerRule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Rows are built from the adapter with getView rather than read from laid-out children,
        // and single() requires exactly one stop with that name.
        val index = (0 until list.adapter.count).single { (list.adapter.getView(it, null, list) as TextView).text.toString() == name }
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        // Waiting for the dialog to close makes sure the choice has been applied before the next
        // step.
        PushServerRule.settle { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @Test
    fun journeyAlarmIsSubscribedAndListed() {
        // A stored registration id is in place before any alarm is saved; the other test stores a
        // different token.
        PushRegistrationHandler.getInstance().saveRegistrationId(RuntimeEnvironment.getApplication(), "token-3")
        // Flughafen -> Am Rosenhang tomorrow at 8:00: RE 1, then Bus 30; a section tapped opens its journey's details
        val (activity, overview) = ConnectionOverviewTest.planTrip("Flughafen", "Am Rosenhang", 1, 8)
        // The first row holding a connection view is tapped, skipping header rows.
        ConnectionDetailsTest.rows(overview.requireView().requireViewById(R.id.list_connection)).first { it.findViewById<View>(R.id.haf_connection_view) != null }
            .requireViewById<View>(R.id.haf_connection_view).performClick()
        PushServerRule.settle { (activity.navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        fun openSection(name: String) {
            val sections = activity.navigation.currentScreen()!!.requireView().requireViewById<CustomListView>(R.id.list_connection)
            (0 until sections.childCount).map { sections.getChildAt(it) }.first { (it.tag as? ConSection)?.name == name }.performClick()
            JourneyDetailsTest.rows(activity) { idleUntil(it) }
        }
        // findViewById may return null, and a view that exists but is hidden counts as not shown.
        fun shown(id: Int) = activity.navigation.currentScreen()!!.requireView().findViewById<View>(id)?.isShown == true
        // the server marks Bus 30's journeys N: no alarm and no push row
        openSection("Bus 30")
        assertFalse(shown(R.id.button_quickaction_push) || shown(R.id.text_journey_set_push))
        // Back returns to the connection details, so the next section can be opened.
        activity.onBackPressedDispatcher.onBackPressed()
        PushServerRule.settle { activity.navigation.currentScreen() is ConnectionDetailsScreen }
        // RE 1's journey can be subscribed: both show, and its alarm button opens the alarm's stops
        openSection("RE 1")
        assertTrue(shown(R.id.button_quickaction_push) && shown(R.id.text_journey_set_push))
        activity.navigation.currentScreen()!!.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        // The alarm screen has opened once its subscribe button exists.
        PushServerRule.settle { activity.findViewById<View>(R.id.abo_button) != null }
        chooseStop(activity, R.id.abo_ab_button, "Seedorf")
        chooseStop(activity, R.id.abo_an_button, "Talnolor Nord")
        // The arrival button's summary shows the stop that was chosen.
        assertEquals("Talnolor Nord", activity.requireViewById<de.talnolor.ui.view.ComplexButton>(R.id.abo_an_button).summaryView.text.toString())

        activity.requireViewById<View>(R.id.abo_button).performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) != null }
        activity.requireViewById<View>(R.id.push_interval_save).performClick()
        // Both screens must be gone, showing the save completed and the flow closed.
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) == null && activity.findViewById<View>(R.id.abo_button) == null }
        // the save's progress dialog closed with the saved message
        assertFalse((ShadowDialog.getLatestDialog() as ProgressDialog).isShowing)
        PushServerRule.settle { activity.findViewById<View>(com.google.android.material.R.id.snackbar_text) != null }
        assertEquals(activity.getString(R.string.haf_push_subscribed), activity.requireViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        // single() requires exactly one journey subscription ("JNY") on the push server.
        val subscription = StandInServer.push.subscriptions().single { it.type == "JNY" }
        assertEquals("RE 1: Seedorf → Talnolor Nord", subscription.description)

        // Opens the push centre on the activity's navigation.
        Push.execute(activity, activity.navigation)
        // the journey alarms' list: its title, then the alarm
        PushServerRule.settle { activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.childCount ?: 0 >= 2 }
        val list = activity.requireViewById<RecyclerView>(R.id.list_subscriptions)
        assertEquals(activity.getString(R.string.haf_header_journey_push), (list.getChildAt(0) as TextView).text.toString())
        // The list row shows the same description the server stored.
        assertEquals(subscription.description, list.getChildAt(1).requireViewById<TextView>(R.id.text_subscr_departure).text.toString())
    }

    @Test
    fun commuterAlarmIsStoredWithItsWindowAndWeekdays() {
        PushRegistrationHandler.getInstance().saveRegistrationId(RuntimeEnvironment.getApplication(), "token-4")
        val (activity, overview) = ConnectionOverviewTest.planTrip("Flughafen", "Am Rosenhang", 1, 7)
        val setup = overview.requireView().requireViewById<View>(R.id.button_push_interval_setup)
        // The interval setup button shows only after the overview has loaded.
        PushServerRule.settle { setup.isShown }
        setup.performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_begin)?.isShown == true }
        // the window starts at the first connection's departure
        val first = overview.overviewViewModel.result.value!!.getItem(0)!!
        // The window's start is prefilled from the first connection's departure, compared in
        // minutes.
        assertEquals(first.departure.departureTime, (activity.navigation.currentScreen() as PushSubscribeFragment).viewModel!!.intervalBegin.value!!.minutes())
        fun pick(button: Int, hour: Int, minute: Int) {
            activity.requireViewById<View>(button).performClick()
            val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
            // updateTime sets the picker, and the positive button confirms it, as a user would.
            dialog.updateTime(hour, minute)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            PushServerRule.settle { ShadowDialog.getLatestDialog()?.isShowing != true }
        }
        pick(R.id.push_interval_begin, 7, 30)
        // The window ends up 7:30 to 8:15, 45 minutes long.
        pick(R.id.push_interval_end, 8, 15)
        // Monday to Friday: Saturday and Sunday off
        activity.requireViewById<View>(R.id.push_subscribe_repeat).performClick()
        val days = ShadowDialog.getLatestDialog() as AlertDialog
        // Tapping indices 5 and 6 unchecks the sixth and seventh days; with a Monday-first list
        // that is Saturday and Sunday, which gives "1111100" below.
        for (i in 5..6) days.listView.performItemClick(days.listView.adapter.getView(i, null, days.listView), i, i.toLong())
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        PushServerRule.settle { !days.isShowing }
        activity.requireViewById<View>(R.id.push_interval_save).performClick()
        // The save reaches the server after the click returns, so the wait polls for a commuter
        // subscription ("IVL").
        PushServerRule.settle { StandInServer.push.subscriptions().any { it.type == "IVL" } }

        val request = StandInServer.push.subscriptions().single { it.type == "IVL" }.request
        // Reads a key of the received JSON request as its raw string content.
        fun value(key: String) = request.getValue(key).jsonPrimitive.content
        assertEquals(listOf("Flughafen", "Am Rosenhang", "1111100"), listOf(value("origin"), value("destination"), value("weekdays")))
        // The stored interval begin is parsed back into a DepartureFilter: 7 * 60 + 30 = 450
        // minutes.
        val begin = DepartureFilter(value("intervalBegin").toLong())
        assertEquals(7 * 60 + 30, begin.minutes())
        // The end minus the begin is 8:15 − 7:30 = 45 minutes.
        assertEquals(45, DepartureFilter(value("intervalEnd").toLong()).differenceInMinutes(begin))

        // the push centre lists it among the commuter alarms, with its weekdays
        Push.execute(activity, activity.navigation)
        // A missing list counts as 0 children; two children means the header and the alarm.
        PushServerRule.settle { activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.childCount ?: 0 >= 2 }
        val list = activity.requireViewById<RecyclerView>(R.id.list_subscriptions)
        assertEquals(activity.getString(R.string.haf_header_interval_push), (list.getChildAt(0) as TextView).text.toString())
        // The row's description lists the five chosen weekdays by name.
        assertEquals("Monday, Tuesday, Wednesday, Thursday, Friday",
            list.getChildAt(1).requireViewById<de.talnolor.ui.view.OptionDescriptionView>(R.id.options_description).getDescriptionText().toString())
    }
}
