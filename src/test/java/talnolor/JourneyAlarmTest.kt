package talnolor

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A journey alarm set up from the journey details: its stops, then its settings' save subscribe it on the push server and list it in the push centre. */
@RunWith(RobolectricTestRunner::class)
class JourneyAlarmTest {
    @get:Rule
    val server = StandInServerRule()

    /** The stop [name] picked in the stop dialog that [button] opens. */
    private fun chooseStop(activity: android.app.Activity, button: Int, name: String) {
        activity.requireViewById<View>(button).performClick()
        PushServerRule.settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        val index = (0 until list.adapter.count).single { (list.adapter.getView(it, null, list) as TextView).text.toString() == name }
        list.performItemClick(list.adapter.getView(index, null, list), index, list.adapter.getItemId(index))
        PushServerRule.settle { ShadowDialog.getLatestDialog()?.isShowing != true }
    }

    @Test
    fun journeyAlarmIsSubscribedAndListed() {
        PushRegistrationHandler.getInstance().saveRegistrationId(RuntimeEnvironment.getApplication(), "token-3")
        // 10:07 S 2 to Am Rosenhang (from Westend 10:00); its details' alarm button opens the alarm's stops
        val activity = JourneyDetailsTest.openFirstBoardEntry("Talnolor Markt", 10)
        JourneyDetailsTest.rows(activity) { idleUntil(it) }
        val details = (activity.navigation.currentScreen() as JourneyDetailsScreen).detailsFragment!!
        details.recyclerView.findViewById<View>(R.id.button_quickaction_push)!!.performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.abo_button) != null }
        chooseStop(activity, R.id.abo_ab_button, "Talnolor Hauptbahnhof")
        chooseStop(activity, R.id.abo_an_button, "Ostpark")
        assertEquals("Ostpark", activity.requireViewById<de.talnolor.ui.view.ComplexButton>(R.id.abo_an_button).summaryView.text.toString())

        activity.requireViewById<View>(R.id.abo_button).performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) != null }
        activity.requireViewById<View>(R.id.push_interval_save).performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) == null && activity.findViewById<View>(R.id.abo_button) == null }
        val subscription = StandInServer.push.subscriptions().single { it.type == "JNY" }
        assertEquals("S 2: Talnolor Hauptbahnhof → Ostpark", subscription.description)

        Push.execute(activity, activity.navigation)
        // the journey alarms' list: its title, then the alarm
        PushServerRule.settle { activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.childCount ?: 0 >= 2 }
        val list = activity.requireViewById<RecyclerView>(R.id.list_subscriptions)
        assertEquals(activity.getString(R.string.haf_header_journey_push), (list.getChildAt(0) as TextView).text.toString())
        assertEquals(subscription.description, list.getChildAt(1).requireViewById<TextView>(R.id.text_subscr_departure).text.toString())
    }
}
