package talnolor

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.DepartureFilter
import de.talnolor.notification.registration.PushRegistrationHandler
import de.talnolor.standin.StandInServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A journey alarm set up as the journey details hand it over: its stops, then its settings' save subscribe it on the push server and list it in the push centre. */
@RunWith(RobolectricTestRunner::class)
class JourneyAlarmTest {
    @get:Rule
    val server = StandInServerRule()

    @Test
    fun journeyAlarmIsSubscribedAndListed() {
        val app = RuntimeEnvironment.getApplication()
        PushRegistrationHandler.getInstance().saveRegistrationId(app, "token-3")
        val search = TrainSearchOverviewViewModel(app)
        search.loadTrains(TrainSearchRequest().apply {
            trainName = "S 2"
            setRequestTime(DepartureFilter(), false)
            ignoreTime = true
        }, false)
        PushServerRule.settle { search.eventsData.value != null }
        val trip = search.eventsData.value!!.getOrThrow().first { it.destination == "Am Rosenhang" }
        val journey = runBlocking { JourneyRepository(app).loadJourney(trip) }.getOrThrow()

        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        activity.navigation.showStack(NavigatorTest.TestStack)
        val board = AboBoardingFragment().apply { arguments = bundleOf("ScopedViewModels.scopeName" to "journey") }
        ScopedViewModels.getProvider(activity, board, "journey")[AboBoardingViewModel::class.java].apply {
            selectedJourney.value = journey
            selectedStopIndex.value = 1
            previewStopIndex.value = 3
        }
        activity.navigation.showFragment(board, 7)
        PushServerRule.settle { activity.findViewById<View>(R.id.abo_button) != null }
        assertEquals("Ostpark", activity.requireViewById<de.talnolor.ui.view.ComplexButton>(R.id.abo_an_button).summaryView.text.toString())

        activity.requireViewById<View>(R.id.abo_button).performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) != null }
        activity.requireViewById<View>(R.id.push_interval_save).performClick()
        PushServerRule.settle { activity.findViewById<View>(R.id.push_interval_save) == null && activity.findViewById<View>(R.id.abo_button) == null }
        val subscription = StandInServer.push.subscriptions().single { it.type == "JNY" }
        assertEquals("S 2: Talnolor Hauptbahnhof → Ostpark", subscription.description)

        Push.execute(activity, activity.navigation)
        PushServerRule.settle { activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.childCount == 1 }
        val row = activity.requireViewById<RecyclerView>(R.id.list_subscriptions).getChildAt(0)
        assertEquals(subscription.description, row.requireViewById<TextView>(R.id.push_abo_title).text.toString())
    }
}
