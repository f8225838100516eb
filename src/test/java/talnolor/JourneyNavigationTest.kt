package talnolor

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import java.time.Duration
import java.util.Calendar
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.firebase.messaging.MessagingService
import de.talnolor.navigation.NavigationManagerProvider
import de.talnolor.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A running navigation of a connection: the navigation map shows it with the section it is in; the banner follows the device. */
@RunWith(RobolectricTestRunner::class)
class JourneyNavigationTest {
    @get:Rule
    val server = StandInServerRule()

    /** The app [startNavigation] started, to take it to the background and back. */
    private lateinit var app: ActivityController<TalnolorApp>

    /** Connections of today at 10:00 (navigable all day), whatever the time now. */
    private val today10 = DepartureFilter(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 0) }.timeInMillis)

    /** From the start: "navigate" on the details of a connection of [today10], OK with no option chosen; gives the app once the navigation map shows. */
    private fun startNavigation(): TalnolorApp {
        StartApp.allowLocation()
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().also { app = it }.get().also { StartApp.awaitStartup(it) }
        val navigation = (activity as SourceProvider).dataSource
        openDetails(navigation, today10).requireView().requireViewById<View>(R.id.button_quickaction_navigate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { navigation.currentScreen() is MapNavigationScreen }
        return activity
    }

    /** From the start: "navigate" on a connection's details opens the navigation map; the banner follows the device's position. */
    @Test
    fun navigateFromDetailsAndTheBannerFollowsThePosition() {
        val activity = startNavigation()
        val navigation = (activity as SourceProvider).dataSource
        assertTrue(navigation.currentScreen() is MapNavigationScreen)

        val connection = NavigationManagerProvider.navigation.connection!!
        // the details hand the navigation map their connection, which it shows too: drawn once, a line a section, each stop one marker
        val map = (navigation.currentScreen() as MapNavigationScreen).mapView!!
        idleUntil { map.polylines.isNotEmpty() }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(connection.sectionCount, map.polylines.size)
        val stops = map.markers.map { it.options.position }
        assertEquals(stops.distinct(), stops)
        // the navigation map's first card is the first section's card fragment: where it starts
        idleUntil { activity.findViewById<TextView>(R.id.text_navigate_card_location)?.text?.isNotEmpty() == true }
        assertEquals(connection.getSection(0).departureStop.location.name, activity.requireViewById<TextView>(R.id.text_navigate_card_location).text.toString())
        // the cards lie on a panel over the map: a tap on the card slides it up to the whole card
        val panel = activity.requireViewById<SlidingUpPanelLayout>(R.id.navigation_card_panel)
        val collapsedTop = panel.panelView.top
        panel.dragView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel.panelState)
        assertTrue(panel.panelView.top < collapsedTop)
        val device = shadowOf(activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        fun moveTo(point: GeoPoint, seconds: Long, banner: String) {
            device.simulateLocation(android.location.Location(LocationManager.GPS_PROVIDER).apply {
                latitude = point.latitude; longitude = point.longitude; accuracy = 10f; time = System.currentTimeMillis(); elapsedRealtimeNanos = seconds * 1_000_000_000 })
            idleUntil { activity.requireViewById<TextView>(R.id.text_navigation_banner).text.toString() == banner }
            assertEquals(banner, activity.requireViewById<TextView>(R.id.text_navigation_banner).text.toString())
        }
        moveTo(connection.getSection(0).departureStop.location.geoPoint!!, 10, "3 more rides, to Flughafen")
        moveTo(connection.getSection(1).departureStop.location.geoPoint!!, 20, "1 more ride, to Talnolor Nord")
        // the navigation map's card of the ride reached counts the stops still to go
        val screen = navigation.currentScreen() as MapNavigationScreen
        val viewModel = ViewModelProvider(ScopedViewModels.getViewModelStore(activity, screen, "navigation"),
            activity.defaultViewModelProviderFactory)[NavigationViewModel::class.java]
        assertEquals(NavigationProgress(1, 1, true), viewModel.progress.value)
        assertTrue(viewModel.navigationItems.value!![1].getProgressText(viewModel.progress.value).get(activity).startsWith("1 stop to go"))
        assertEquals(activity.getString(R.string.haf_navigation_stop), activity.requireViewById<Button>(R.id.button_navigation_start_stop).text)
        // the app to the background and back (its view kept): the navigation map still follows the progress
        app.pause().stop()
        app.restart().resume()
        NavigationManagerProvider.navigation.setProgress(1, 2)
        idleUntil { viewModel.progress.value == NavigationProgress(1, 2, true) }
        assertEquals(NavigationProgress(1, 2, true), viewModel.progress.value)
        // another stack, then back to this one: the navigation map shows again
        val stack = navigation.currentStack!!.tag
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "news"))
        idleUntil { navigation.currentStack?.tag == "news" }
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", stack))
        idleUntil { (navigation.currentScreen() as? MapNavigationScreen)?.mapView?.polylines?.isNotEmpty() == true }
        assertTrue(activity.requireViewById<View>(R.id.button_navigation_start_stop).isShown)
        assertEquals(connection.sectionCount, (navigation.currentScreen() as MapNavigationScreen).mapView!!.polylines.size)

        // the banner shows on the details screen, not on the navigation map; stop ends the navigation
        assertTrue(!activity.requireViewById<View>(R.id.navigation_banner).isShown)
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { navigation.currentScreen() is ConnectionDetailsScreen }
        assertTrue(activity.requireViewById<View>(R.id.navigation_banner).isShown)
        // "navigate" again shows the running navigation, whose stop button ends it
        (navigation.currentScreen() as ConnectionDetailsScreen).requireView().requireViewById<View>(R.id.button_quickaction_navigate).performClick()
        idleUntil { navigation.currentScreen() is MapNavigationScreen }
        activity.requireViewById<Button>(R.id.button_navigation_start_stop).performClick()
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { navigation.currentScreen() is ConnectionDetailsScreen }
        assertTrue(!activity.requireViewById<View>(R.id.navigation_banner).isShown)

        // SHOW_NAVIGATION with none running: the navigation map shows the connection on the map, and its start runs it again
        activity.startActivity(Intent("de.talnolor.android.action.SHOW_NAVIGATION", null, activity, TalnolorApp::class.java))
        idleUntil { (navigation.currentScreen() as? MapNavigationScreen)?.mapView?.polylines?.isNotEmpty() == true }
        assertTrue((navigation.currentScreen() as MapNavigationScreen).mapView!!.polylines.isNotEmpty())
        activity.requireViewById<Button>(R.id.button_navigation_start_stop).performClick()
        assertTrue(NavigationManagerProvider.navigation.isRunning())

        // a second connection (one ride) replaces the running one, in its second section, without a crash
        val direct = ConnectionOverviewFragment()
        direct.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(
            ConnectionRequest(Location("Westend", 1), Location("Ostpark", 1), today10), false, false, null, false, false)
        navigation.showFragment(direct, 7)
        idleUntil { direct.overviewViewModel.isLoading.value == false }
        val ride = direct.overviewViewModel.result.value!!.connections.first { it.sectionCount == 1 }
        NavigationManagerProvider.navigation.setProgress(1, 0)
        NavigationManagerProvider.navigation.start(ride)
        assertEquals(0, NavigationManagerProvider.navigation.sectionIndex)
    }

    /** From the start: with a navigation running and another stack shown, a tap on its notification, and one on its banner, shows the navigation map of that trip; another trip navigated instead shows alone. */
    @Test
    fun notificationAndBannerShowTheNavigation() {
        NavigationManagerProvider.navigation.stop() // as on a fresh start (another test may leave one running in this JVM)
        val activity = startNavigation()
        val navigation = (activity as SourceProvider).dataSource
        val connection = NavigationManagerProvider.navigation.connection!!
        val banner = activity.requireViewById<View>(R.id.navigation_banner)
        fun showsNavigationMap() = navigation.currentStack?.tag == "news" && !banner.isShown &&
            (navigation.currentScreen() as? MapNavigationScreen)?.mapView?.polylines?.size == connection.sectionCount
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "news"))
        idleUntil { navigation.currentStack?.tag == "news" && banner.isShown }
        // the notification's tap, as the system sends it
        val notification = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(NotificationHelper.ID_NAVIGATION)
        activity.startActivity(shadowOf(notification.contentIntent).savedIntent)
        idleUntil { showsNavigationMap() }
        assertTrue(showsNavigationMap())
        // back on the news, a tap on the banner
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { navigation.currentScreen() !is MapNavigationScreen && banner.isShown }
        banner.performClick()
        idleUntil { showsNavigationMap() }
        assertTrue(showsNavigationMap())
        // the drawer between the timetable, where the navigation started, and the news, twice: each shows the navigation map (the two share its view model)
        fun showsNavigationMapOn(stack: String) = navigation.currentStack?.tag == stack &&
            (navigation.currentScreen() as? MapNavigationScreen)?.mapView?.polylines?.size == connection.sectionCount
        repeat(2) {
            StartApp.openFromDrawer(activity, R.string.haf_nav_title_timetable)
            idleUntil { showsNavigationMapOn("departure") }
            assertTrue(showsNavigationMapOn("departure"))
            StartApp.openFromDrawer(activity, R.string.haf_nav_title_news)
            idleUntil { showsNavigationMapOn("news") }
            assertTrue(showsNavigationMapOn("news"))
        }
        // the timetable's map closed and the news' one shown again; then the overview's second trip navigated instead: each stack's map draws it alone
        StartApp.openFromDrawer(activity, R.string.haf_nav_title_timetable)
        idleUntil { showsNavigationMapOn("departure") }
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { navigation.currentScreen() is ConnectionDetailsScreen }
        StartApp.openFromDrawer(activity, R.string.haf_nav_title_news)
        idleUntil { showsNavigationMapOn("news") }
        StartApp.openFromDrawer(activity, R.string.haf_nav_title_timetable)
        idleUntil { navigation.currentScreen() is ConnectionDetailsScreen }
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { navigation.currentScreen() is ConnectionOverviewFragment }
        openConnection(navigation, navigation.currentScreen() as ConnectionOverviewFragment, 1)
            .requireView().requireViewById<View>(R.id.button_quickaction_navigate).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick() // stop the running one
        idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { navigation.currentScreen() is MapNavigationScreen && NavigationManagerProvider.navigation.connection !== connection }
        val second = NavigationManagerProvider.navigation.connection!!
        fun showsSecondOn(stack: String): Boolean {
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            return navigation.currentStack?.tag == stack && (navigation.currentScreen() as? MapNavigationScreen)?.mapView?.polylines?.size == second.sectionCount
        }
        idleUntil { showsSecondOn("departure") }
        assertTrue(showsSecondOn("departure"))
        StartApp.openFromDrawer(activity, R.string.haf_nav_title_news)
        idleUntil { showsSecondOn("news") }
        assertTrue(showsSecondOn("news"))
        // its stop button still ends it
        activity.requireViewById<Button>(R.id.button_navigation_start_stop).performClick()
        assertFalse(NavigationManagerProvider.navigation.isRunning())
    }

    /** From the start: OK on the navigation's options with the alarm and the reminder checked sets the trip's reminder, subscribes it on the push server and starts its navigation. */
    @Test
    fun navigateWithAlarmAndReminder() {
        NavigationManagerProvider.navigation.stop() // as on a fresh start (the other test leaves one running in this JVM)
        StartApp.allowLocation()
        Robolectric.buildService(MessagingService::class.java).create().get().onNewToken("token-6")
        val activity = StartApp.start()
        val navigation = (activity as SourceProvider).dataSource
        // a trip of today that is not over: navigable; one leaving now, late in the evening the day's last
        val details = openDetails(navigation, DepartureFilter().let { it.withTime(minOf(it.minutes(), 22 * 60)) })
        val trip = details.getConnection()!!
        details.requireView().requireViewById<View>(R.id.button_quickaction_navigate).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.requireViewById<CheckBox>(R.id.check_navigation_push).isChecked = true
        dialog.requireViewById<CheckBox>(R.id.check_navigation_reminder).isChecked = true
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // the reminder: the device's alarm 15 minutes before the trip leaves
        val departure = trip.getDate().atTime(trip.getDeparture().departureTime).getTimeInMillis()
        fun alarmSet() = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.any { it.triggerAtTime == departure - 15 * 60_000L }
        idleUntil { navigation.currentScreen() is MapNavigationScreen && StandInServer.push.subscriptions().isNotEmpty() && alarmSet() }
        assertTrue(navigation.currentScreen() is MapNavigationScreen)
        assertEquals("Flughafen → Am Rosenhang", StandInServer.push.subscriptions().single().description)
        assertTrue(alarmSet())

        // the push centre lists the reminder: its row offers no pause, and delete ends its alarm
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "push"))
        fun reminder() = activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.let { l -> l.measure(0, 0); l.layout(0, 0, 1000, 5000); (0 until l.childCount).map { l.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.text_subscr_departure)?.text?.toString() == "Flughafen" }
        idleUntil { reminder() != null }
        reminder()!!.requireViewById<View>(R.id.container_subscr).performClick()
        idleUntil { reminder()?.findViewById<View>(R.id.btn_subscr_delete)?.isShown == true }
        assertFalse(reminder()!!.requireViewById<View>(R.id.btn_subscr_messages).isShown)
        // its details: the trip, loaded anew
        reminder()!!.requireViewById<View>(R.id.btn_subscr_details).performClick()
        idleUntil { (navigation.currentScreen() as? ConnectionDetailsScreen)?.getConnection() != null }
        assertEquals(trip.getDeparture().departureTime, (navigation.currentScreen() as ConnectionDetailsScreen).getConnection()!!.getDeparture().departureTime)
        // the device now has a push user: saved again with a reminder while the push server is down, the trip is saved and no reminder kept
        val save = navigation.currentScreen()!!.requireView().requireViewById<View>(R.id.button_quickaction_save)
        fun saveWithReminder() {
            save.performClick() // out of my trips
            save.performClick()
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true && ShadowDialog.getLatestDialog() !== dialog }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val unreached = activity.getString(R.string.haf_push_action_error)
        StandInServer.stop()
        saveWithReminder()
        idleUntil { ShadowToast.getTextOfLatestToast() == unreached }
        StandInServer.start()
        assertTrue(save.isSelected)
        assertTrue(ReminderManager.getInstance(activity).connections().isEmpty())
        // once it is back, the push server holds it with its due time
        saveWithReminder()
        idleUntil { StandInServer.push.subscriptions().any { it.type == "REMINDER" } && ReminderManager.getInstance(activity).connections().isNotEmpty() }
        val held = StandInServer.push.subscriptions().single { it.type == "REMINDER" }
        assertEquals((departure - 15 * 60_000L).toString(), held.request["time"].toString())
        // the push server's message of the reminder shows its notification, whose tap opens the app
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply { putString("sid", held.id) }))
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.getNotification(NotificationHelper.ID_REMINDER) != null }
        val notice = notifications.getNotification(NotificationHelper.ID_REMINDER)
        assertEquals(held.description, notice.extras.getCharSequence("android.title").toString())
        assertEquals(activity.getString(R.string.haf_reminder_text, 15), notice.extras.getCharSequence("android.text").toString())
        assertEquals(TalnolorApp::class.java.name, shadowOf(notice.contentIntent).savedIntent.component!!.className)
        save.performClick() // out of my trips again: the reminder stays listed
        activity.onBackPressedDispatcher.onBackPressed()
        fun delete() {
            idleUntil { reminder() != null }
            if (reminder()!!.findViewById<View>(R.id.btn_subscr_delete)?.isShown != true) reminder()!!.requireViewById<View>(R.id.container_subscr).performClick()
            idleUntil { reminder()?.findViewById<View>(R.id.btn_subscr_delete)?.isShown == true }
            reminder()!!.requireViewById<View>(R.id.btn_subscr_delete).performClick()
            idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // delete while the push server is down: the reminder stays listed; once it is back, delete ends it there
        StandInServer.stop()
        ShadowToast.reset()
        delete()
        idleUntil { ShadowToast.getTextOfLatestToast() == unreached }
        StandInServer.start()
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(reminder() != null)
        delete()
        idleUntil { reminder() == null && StandInServer.push.subscriptions().none { it.type == "REMINDER" } }
        assertTrue(reminder() == null)
        assertTrue(StandInServer.push.subscriptions().none { it.type == "REMINDER" })
        assertTrue(shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms.none { it.triggerAtTime == departure - 15 * 60_000L })
    }

    /** Searches Flughafen -> Am Rosenhang at [time] in an overview on the shown stack and opens its first connection's details. */
    private fun openDetails(navigation: TalnolorViewNavigator, time: DepartureFilter): ConnectionDetailsScreen {
        val overview = ConnectionOverviewFragment()
        overview.arguments = ConnectionOverviewFragment.Companion.Arguments.createArguments(
            ConnectionRequest(Location("Flughafen", 1), Location("Am Rosenhang", 1), time), false, false, null, false, false)
        navigation.showFragment(overview, 7)
        idleUntil { overview.overviewViewModel.isLoading.value == false }
        return openConnection(navigation, overview, 0)
    }

    /** Taps the [index]th connection of the shown [overview] and gives its details. */
    private fun openConnection(navigation: TalnolorViewNavigator, overview: ConnectionOverviewFragment, index: Int): ConnectionDetailsScreen {
        val list = overview.requireView().requireViewById<RecyclerView>(R.id.list_connection)
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 20000)
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<View>(R.id.haf_connection_view) }[index].performClick()
        idleUntil { (navigation.currentScreen() as? ConnectionDetailsScreen)?.view != null }
        return navigation.currentScreen() as ConnectionDetailsScreen
    }
}
