/*
 * Robolectric tests drive the push centre end to end. Each test starts the app through start(),
 * which first hands a messaging token to MessagingService. It then subscribes an alert, either
 * with the connection details' push button or directly through PushManager's store, opens the push
 * stack by intent and works the alert's row. Results are checked in three places: the row views in
 * list_subscriptions, the abos in PushManager's store and the subscriptions held by
 * StandInServer.push. List updates, store writes and server calls finish asynchronously, so most
 * checks wait in settle until their condition holds, and an assertion then restates it.
 */
package talnolor

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DepartureFilter
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.Location
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushManager
import de.talnolor.firebase.messaging.MessagingService
import de.talnolor.main.TalnolorApp
import de.talnolor.standin.StandInServer
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** From the start: a connection's push action subscribes it; the push centre lists it, pauses it today and deletes it, here and on the push server. */
@RunWith(RobolectricTestRunner::class)
class PushCentreTest {
    /**
     * The get: target puts the annotation on the property's getter, which is where JUnit looks for
     * a rule in a Kotlin class.
     */
    @get:Rule
    val standIn = StandInServerRule()
    /**
     * This is a getter, so it reads StandInServer.push again on every access rather than keeping
     * the value from construction.
     */
    private val server get() = StandInServer.push

    /**
     * Delegates to PushServerRule's companion, which idles background work and the main looper
     * until check returns true.
     */
    private fun settle(check: () -> Boolean) = PushServerRule.settle(check)

    /** Starts the app with a messaging token handed over the way Firebase does. */
    private fun start(): TalnolorApp {
        // The token goes through onNewToken before the activity exists, so the app already holds a
        // token when the first alert is registered on the server.
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token-1")
        // setup() takes the activity through create, start and resume. awaitStartup then waits for
        // the app's own start-up before any screen is driven.
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        return activity
    }

    /**
     * The ACTION_SHOW_STACK intent with EXTRA_STACK "push" opens the push centre in the running
     * activity rather than starting a new screen by hand.
     */
    private fun showPushStack(activity: TalnolorApp) =
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "push"))

    /** The push centre's rows, and the row of its one alert. */
    private fun rows(activity: TalnolorApp) = activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()
    /**
     * Only an alert's row has text_subscr_departure, so header rows such as the list title are
     * skipped. The result stays null until the list shows an alert.
     */
    private fun entry(activity: TalnolorApp) = rows(activity).firstOrNull { it.findViewById<View>(R.id.text_subscr_departure) != null }

    /** Taps the alert's row, then the button [id] it shows. */
    private fun tapEntryButton(activity: TalnolorApp, id: Int) {
        // The row is looked up again at each step because the expand can rebind the list and
        // replace the child view that was clicked.
        entry(activity)!!.requireViewById<View>(R.id.container_subscr).performClick()
        // The row's buttons appear only after the expand, so this waits until button id is
        // actually shown before tapping it.
        settle { entry(activity)?.findViewById<View>(id)?.isShown == true }
        assertTrue(entry(activity)!!.requireViewById<View>(id).isShown)
        entry(activity)!!.requireViewById<View>(id).performClick()
    }

    @Test
    fun subscribeListPauseDelete() {
        // The permission is granted on the application's shadow, so posting notifications is
        // allowed before the push quick action is used.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = start()
        // openDetails uses the activity's data source to open a connection's details screen. Its
        // push quick action creates the subscription.
        val details = ConnectionDetailsTest.openDetails((activity as SourceProvider).dataSource)
        details.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        val title = "Flughafen → Am Rosenhang"
        // The store is read with runBlocking on Dispatchers.IO, so each call returns the store's
        // current abos and settle can poll it repeatedly.
        fun stored() = runBlocking(Dispatchers.IO) { PushManager.getInstance().init(app).store.getAbos() }
        settle { stored().isNotEmpty() }
        // Both single() calls require exactly one stored abo and exactly one server subscription
        // with its id. A duplicate or a missing registration fails here.
        val subscribed = server.subscriptions().single { it.id == stored().single().id }
        assertEquals(title, subscribed.description)

        showPushStack(activity)
        // The entry row exists only after the stack has switched and the list has been bound.
        settle { entry(activity) != null }
        // the trip alarms' list: its title, the alert, its add button
        assertEquals(app.getString(R.string.haf_header_single_push), (rows(activity)[0] as TextView).text.toString())
        assertEquals(title, entry(activity)!!.requireViewById<TextView>(R.id.text_subscr_departure).text.toString())

        // Tapping the messages button is expected to pause the alert, and the server's status
        // checks below confirm it.
        tapEntryButton(activity, R.id.btn_subscr_messages)
        // The settle polls the subscription object fetched above, so the pause must change that
        // same server record, not a new one.
        settle { subscribed.status == "PAUSED" }
        assertEquals("PAUSED", subscribed.status)
        // Reads the status line under the title, which must follow the server's pause and show the
        // paused text.
        fun status() = entry(activity)!!.requireViewById<TextView>(R.id.text_subscr_sub).text.toString()
        settle { status() == app.getString(R.string.haf_push_status_paused) }
        assertEquals(app.getString(R.string.haf_push_status_paused), status())

        // its alternatives: the overview searches the alert's trip
        tapEntryButton(activity, R.id.btn_subscr_alternatives)
        // A plain val, because every later currentScreen() call must ask the same navigation
        // object.
        val navigation = activity.navigation
        // The overview screen first appears without a result. This waits until its view model
        // holds the search outcome.
        settle { (navigation.currentScreen() as? ConnectionOverviewFragment)?.overviewViewModel?.result?.value != null }
        val searched = (navigation.currentScreen() as ConnectionOverviewFragment).overviewViewModel
        // The request's start and destination names, joined with an arrow, must give the alert's
        // title. This shows the search reused the alert's trip.
        assertEquals("Flughafen → Am Rosenhang", searched.requestParams.value!!.let { "${it.startLocation!!.name} → ${it.destination!!.name}" })
        assertTrue(searched.result.value!!.connections.isNotEmpty())
        // Going back must return to the push centre with the alert's row bound again before delete
        // is tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { entry(activity) != null }

        tapEntryButton(activity, R.id.btn_subscr_delete)
        // Delete asks for confirmation first. The dialog shows up through ShadowDialog only once
        // the main looper has run.
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Counts the adapter's items, not the laid-out children, so the check does not depend on
        // layout.
        fun count() = activity.requireViewById<RecyclerView>(R.id.list_subscriptions).adapter!!.itemCount
        settle { count() == 0 }
        // After the confirmed delete the subscription must be gone from the server as well as from
        // the list.
        assertTrue(server.subscriptions().none { it.id == subscribed.id })
        assertEquals(0, count())
        // With no alerts left, the list is empty and the no-subscriptions text is shown instead.
        assertTrue(activity.requireViewById<TextView>(R.id.push_text_no_subscriptions).isShown)
    }

    /** A connection alert subscribed on the push server, as the details' alarm makes it. */
    private fun subscribeAlert(): ConnectionPushAbo {
        // The abo is built from PushServerRule.CONNECTION_JSON, a connection from Alpha to Beta,
        // with null as its second argument.
        val abo = ConnectionPushAbo(TalnolorJsonCodec.parseJsonObject(PushServerRule.CONNECTION_JSON), null)
        // Subscribing through the store registers the abo on the server, which is why the tests
        // can then find server.subscriptions() by the abo's id.
        runBlocking { PushManager.getInstance().init(RuntimeEnvironment.getApplication()).store.subscribe(abo) }
        return abo
    }

    @Test
    fun alertTheServerDroppedLeavesOnPullToRefresh() {
        val activity = start()
        val abo = subscribeAlert()
        showPushStack(activity)
        settle { entry(activity) != null }
        // Gives server.answer a SubscrDelete payload with the alert's user id and subscription id.
        // The pull-to-refresh below must then leave both the list and the store empty.
        server.answer("SubscrDelete", buildJsonObject {
            put("userId", server.subscriptions().single { it.id == abo.id }.userId)
            put("subscrId", abo.id)
        })

        // pulled down, the list asks the push server
        val refresh = activity.requireViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The listener is invoked directly, as a pull-down would. The empty-list text shows only
        // once the refresh has removed the alert.
        settle { activity.findViewById<TextView>(R.id.push_text_no_subscriptions)?.isShown == true }
        assertEquals(0, activity.requireViewById<RecyclerView>(R.id.list_subscriptions).adapter!!.itemCount)
        // The store must be empty too, not just the list view.
        assertTrue(runBlocking(Dispatchers.IO) { PushManager.getInstance().store.getAbos() }.isEmpty())
    }

    @Test
    fun newTokenReachesTheServerAndTheAlertStaysUsable() {
        val activity = start()
        val abo = subscribeAlert()
        // The second token arrives after the alert is registered, so the next server call must
        // carry the new token for the existing user.
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token-2")

        showPushStack(activity)
        settle { entry(activity) != null }
        tapEntryButton(activity, R.id.btn_subscr_messages)
        val subscription = server.subscriptions().single { it.id == abo.id }
        settle { subscription.status == "PAUSED" }
        assertEquals("PAUSED", subscription.status)
        // The server's address for the subscription's user must now be token-2, which shows the
        // token change reached it.
        assertEquals("token-2", server.address(subscription.userId))
        // the row shows the pause the store now holds
        settle { entry(activity)!!.requireViewById<TextView>(R.id.text_subscr_sub).text == activity.getString(R.string.haf_push_status_paused) }
    }

    @Test
    fun globalPausePausesEveryAlertOnTheServer() {
        val activity = start()
        val abo = subscribeAlert()
        showPushStack(activity)
        settle { entry(activity) != null }
        // The global pause switch must be visible once the list holds an alert.
        val pause = activity.requireViewById<View>(R.id.push_global_pause_switch)
        assertTrue(pause.isShown)
        pause.performClick()
        val subscription = server.subscriptions().single { it.id == abo.id }
        // Both sides are polled together, so the test passes only when the server status and the
        // row's status text agree.
        settle { subscription.status == "PAUSED" && entry(activity)!!.requireViewById<TextView>(R.id.text_subscr_sub).text == activity.getString(R.string.haf_push_status_paused) }
        assertEquals("PAUSED", subscription.status)
    }

    @Test
    fun editOpensTheAlertAndSavingReplacesItsSubscription() {
        val activity = start()
        val abo = subscribeAlert()
        showPushStack(activity)
        settle { entry(activity) != null }
        // Edit opens PushSubscribeFragment with the alert loaded, which is checked below by its
        // id.
        tapEntryButton(activity, R.id.btn_subscr_edit)
        val navigation = (activity as SourceProvider).dataSource
        settle { (navigation.currentScreen() as? PushSubscribeFragment)?.view != null }
        val setUp = navigation.currentScreen() as PushSubscribeFragment
        assertEquals(abo.id, setUp.viewModel!!.pushAbo.value!!.id)
        // saved, the edited alert replaces its subscription on the server
        setUp.requireView().requireViewById<View>(R.id.push_interval_save).performClick()
        fun stored() = runBlocking(Dispatchers.IO) { PushManager.getInstance().init(activity).store.getAbos() }
        // Saving stores exactly one abo under a new id. The check accepts neither a missing abo
        // nor the old id.
        settle { stored().singleOrNull()?.id.let { it != null && it != abo.id } }
        // The new id must be registered on the server and the old one removed, so the edit
        // replaces the subscription instead of adding one.
        assertTrue(server.subscriptions().any { it.id == stored().single().id })
        assertTrue(server.subscriptions().none { it.id == abo.id })
    }

    @Test
    fun showOpensARepeatedAlertOnItsNextRun() {
        // The permission is granted first because the push quick action below posts through this
        // app.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // a connection three days ahead; its alert repeats daily (the set-up's default)
        val (activity, overview) = ConnectionOverviewTest.planTrip("Flughafen", "Am Rosenhang", 3, 8)
        // The screens opened below are read from the same navigation object.
        val navigation = activity.navigation
        val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        // The row that holds haf_connection_view is the first connection in the list. Tapping that
        // view opens the connection's details.
        ConnectionOverviewTest.rows(list).first { it.findViewById<View>(R.id.haf_connection_view) != null }
            .requireViewById<View>(R.id.haf_connection_view).performClick()
        settle { (navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        // Records the day of the planned connection, so it can be compared with the day the alert
        // later shows.
        val day = (navigation.currentScreen() as ConnectionDetailsScreen).getConnection()!!.date.day()
        navigation.currentScreen()!!.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        // Waits until the push button's abo is held in the store before the push centre is opened.
        settle { runBlocking(Dispatchers.IO) { PushManager.getInstance().init(activity).store.getAbos() }.isNotEmpty() }

        showPushStack(activity)
        settle { entry(activity) != null }
        tapEntryButton(activity, R.id.btn_subscr_details)
        // The details screen has an aboId only when it was opened from the alert, not from the
        // plan.
        settle { (navigation.currentScreen() as? ConnectionDetailsScreen)?.aboId != null }
        // its next run: today's or tomorrow's
        val shown = (navigation.currentScreen() as ConnectionDetailsScreen).getConnection()!!.date.day()
        // The shown day must come before the planned day and must not fall before the day of a
        // freshly built DepartureFilter.
        assertTrue("$shown < $day", shown < day && shown >= de.talnolor.data.DepartureFilter().day())
    }

    @Test
    fun connectionDetailsNotificationOpensTheConnection() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications are allowed so that the push quick action can complete.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = start()
        val navigation = (activity as SourceProvider).dataSource
        val subscribedFrom = ConnectionDetailsTest.openDetails(navigation)
        subscribedFrom.requireView().requireViewById<View>(R.id.button_quickaction_push).performClick()
        fun stored() = runBlocking(Dispatchers.IO) { PushManager.getInstance().init(app).store.getAbos() }
        settle { stored().isNotEmpty() }
        // The cast requires the stored abo to be a ConnectionPushAbo, which is the kind the
        // details' push button creates.
        val abo = stored().single() as ConnectionPushAbo

        // The intent carries only the action and the abo's id in INTENT_EXTRA_SID. The app must
        // find the connection from that id.
        activity.startActivity(Intent("de.talnolor.notification.NotificationAction.SHOW_CONNECTION_DETAILS", null, activity, TalnolorApp::class.java)
            .putExtra(PushSubscription.INTENT_EXTRA_SID, abo.id))
        // The wait requires a new details screen, not the one subscribed from, so an unchanged
        // screen cannot pass.
        settle { navigation.currentScreen().let { it is ConnectionDetailsScreen && it !== subscribedFrom && it.view != null } }
        val details = navigation.currentScreen() as ConnectionDetailsScreen
        assertNotSame(subscribedFrom, details)
        assertEquals(abo.id, details.aboId)
        // The connection shown must have the abo's checksum as its routeId, so it is the alert's
        // own trip.
        assertEquals(abo.checksum, details.getConnection()!!.routeId)
    }

    /** On a phone in portrait (360 and 411 dp) every button of an expanded trip alarm's and commuter alarm's row shows whole, its label on one line (screenshots target/shots/push-row-*.png); Edit and Delete work from there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rowButtonsShowWholeAtPhoneWidths() {
        val activity = start()
        subscribeAlert()
        // The commuter alarm is an IntervalPushAbo built from a plain ConnectionRequest with a
        // departure filter at withTime(7 * 60).
        val commuter = IntervalPushAbo(ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), DepartureFilter().withTime(7 * 60)))
        runBlocking { PushManager.getInstance().store.subscribe(commuter) }
        showPushStack(activity)
        // Rows are matched by their title text, because with two alarms the list order is not
        // relied on.
        fun row(title: String) = rows(activity).firstOrNull { it.findViewById<TextView>(R.id.text_subscr_departure)?.text?.toString() == title }
        // "Alpha → Beta" is the trip alarm from CONNECTION_JSON, and commuter.description is the
        // commuter alarm's title.
        for (title in listOf("Alpha → Beta", commuter.description)) {
            // scrolled to the alarm's row
            settle { activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }.let { row(title) != null } }
            // Tapping the container expands the row. The delete button shows only once that is
            // done.
            row(title)!!.requireViewById<View>(R.id.container_subscr).performClick()
            settle { row(title)!!.requireViewById<View>(R.id.btn_subscr_delete).isShown }
            val entry = row(title)!!
            assertTrue(entry.requireViewById<View>(R.id.btn_subscr_delete).isShown)
            // The screenshot name uses the commuter's type for the commuter row and "trip" for the
            // trip alarm.
            StartApp.assertButtonsWholeAtPhoneWidths(entry, "push-row-${commuter.type.takeIf { title == commuter.description } ?: "trip"}")
        }
        // the commuter alarm's Edit and Delete, as tapped on that screen
        row(commuter.description)!!.requireViewById<View>(R.id.btn_subscr_edit).performClick()
        // Waits until the edit screen holds the commuter abo itself, not just any
        // PushSubscribeFragment.
        settle { (activity.navigation.currentScreen() as? PushSubscribeFragment)?.viewModel?.pushAbo?.value?.id == commuter.id }
        assertEquals(commuter.id, (activity.navigation.currentScreen() as PushSubscribeFragment).viewModel!!.pushAbo.value!!.id)
        // Back returns to the push centre, where the row is collapsed and must be expanded again
        // before delete.
        activity.onBackPressedDispatcher.onBackPressed()
        // back in the push centre, the row opened again
        settle { row(commuter.description) != null }
        row(commuter.description)!!.requireViewById<View>(R.id.container_subscr).performClick()
        settle { row(commuter.description)!!.requireViewById<View>(R.id.btn_subscr_delete).isShown }
        assertTrue(row(commuter.description)!!.requireViewById<View>(R.id.btn_subscr_delete).isShown)
        row(commuter.description)!!.requireViewById<View>(R.id.btn_subscr_delete).performClick()
        // As with the trip alarm, delete first asks for confirmation in an AlertDialog.
        settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both conditions are waited on together. The row is gone from the list and the
        // subscription from the server.
        settle { row(commuter.description) == null && server.subscriptions().none { it.id == commuter.id } }
        assertTrue(row(commuter.description) == null && server.subscriptions().none { it.id == commuter.id })
    }
}
