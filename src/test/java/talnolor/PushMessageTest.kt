/*
 * Robolectric tests send a pushed message through MessagingService and check what comes out.
 * tripAlarmMessage does the shared set-up in a fixed order: start the app, hand over a token,
 * subscribe a trip alarm through PushManager's store so that the PushServerRule server records it,
 * then deliver a RemoteMessage for that alarm and wait for its one notification. The tests then
 * fire the notification's content intent and its actions the way the system would, reading the
 * saved intents from Robolectric's shadows. They check the screen shown, the events stored for the
 * alarm and the subscription's status on the server.
 */
package talnolor

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.DepartureFilter
import de.talnolor.data.PushSubscription
import de.talnolor.data.push.PushManager
import de.talnolor.firebase.messaging.MessagingService
import de.talnolor.main.TalnolorApp
import de.talnolor.notification.service.PushNotificationReceiver
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** With the app started, a message pushed for an alert becomes a notification whose tap opens the alert in the push centre; its pause action pauses the alert on the server. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    /**
     * The rule opens the HTTP server before each test and points HciClientConfig at it. After the
     * test it stops the server and clears the URL.
     */
    @get:Rule
    val push = PushServerRule()
    /**
     * The subscription methods behind the rule's HTTP endpoint. The tests read subscriptions and
     * addresses from it directly.
     */
    private val server get() = push.server

    /**
     * Same idling wait as PushServerRule.settle: it runs posted work until check holds.
     */
    private fun waitFor(check: () -> Boolean) = PushServerRule.settle(check)

    /** Starts the app, has a trip alarm held and its message received as the messaging service receives it; gives the app, the alarm and the message's notification. */
    private fun tripAlarmMessage(): Triple<TalnolorApp, ConnectionPushAbo, Notification> {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        StartApp.awaitStartup(activity)
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // The token must be set before subscribing, so the server records token-2 as the user's
        // address, as checked below.
        service.onNewToken("token-2")

        val connection = TalnolorJsonCodec.parseJsonObject(PushServerRule.CONNECTION_JSON)
        connection.json.add("depDate", TalnolorJsonCodec.gson.toJsonTree(DepartureFilter(), DepartureFilter::class.java)) // its day, as the app keeps a trip
        val abo = ConnectionPushAbo(connection, null)
        runBlocking { PushManager.getInstance().init(app).store.subscribe(abo) }
        // server.subscriptions().single() requires exactly one subscription on the server after
        // subscribe.
        assertEquals("token-2", server.address(server.subscriptions().single().userId))

        // The bundle's sid links the message to the alarm, and title and text become the
        // notification's content.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("sid", abo.id)
            putString("title", "Alpha → Beta")
            putString("text", "Departure 10 minutes late")
        }))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The notification is posted asynchronously, so this waits for it. single() below then
        // requires that exactly one was posted.
        waitFor { manager.allNotifications.isNotEmpty() }
        return Triple(activity, abo, manager.allNotifications.single())
    }

    @Test
    fun messageBecomesNotificationAndPauseReachesServer() {
        val app = RuntimeEnvironment.getApplication()
        val (activity, abo, notification) = tripAlarmMessage()
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // "android.text" is the standard Notification extras key for the body text.
        assertEquals("Departure 10 minutes late", notification.extras.getCharSequence("android.text").toString())
        // The shadow of the PendingIntent gives back the intent it wraps, which can then be
        // checked and sent.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("de.talnolor.notification.NotificationAction.SHOW_SUBSCRIPTION_MESSAGES", tap.action)
        assertEquals(abo.id, tap.getStringExtra(PushSubscription.INTENT_EXTRA_SID))
        assertEquals("de.talnolor.main.TalnolorApp", tap.component!!.className)
        // the tap, sent to the app, shows the alert in the push centre
        activity.startActivity(tap)
        waitFor { (activity as SourceProvider).dataSource.currentScreen() is PushCenterMainScreen }
        // The push centre is opened with this alarm highlighted, by the id taken from the intent's
        // SID extra.
        assertEquals(abo.id, ((activity as SourceProvider).dataSource.currentScreen() as PushCenterMainScreen).highlightedAboId)
        val stored = runBlocking(Dispatchers.IO) { PushManager.getInstance().store.findAbo(abo.id)!! }
        // Receiving the message also stored it as the alarm's one event.
        assertEquals(listOf("Departure 10 minutes late"), stored.events.map { it.text })

        // The pause action is found by its localized title and its intent handed straight to
        // PushNotificationReceiver, as a tap on the action would be.
        val pause = shadowOf(notification.actions.single { it.title.toString() == app.getString(R.string.haf_push_pause_today) }.actionIntent).savedIntent
        PushNotificationReceiver().onReceive(app, pause)
        waitFor { server.subscriptions().single().status == "PAUSED" }
        assertEquals("PAUSED", server.subscriptions().single().status)
        // Pausing also removes the notification, so none are left.
        assertEquals(0, manager.allNotifications.size)
    }

    /** A trip alarm's notification offers its trip: its "Show" opens the alarm's connection details. */
    @Test
    fun tripAlarmNotificationShowsItsTrip() {
        val (activity, abo, notification) = tripAlarmMessage()
        // The Show action is matched by its localized title among the notification's actions.
        val show = notification.actions.single { it.title.toString() == activity.getString(R.string.haf_push_details) }
        activity.startActivity(shadowOf(show.actionIntent).savedIntent)
        val navigation = (activity as SourceProvider).dataSource
        waitFor { (navigation.currentScreen() as? ConnectionDetailsScreen)?.getConnection() != null }
        val details = navigation.currentScreen() as ConnectionDetailsScreen
        // The details screen carries the alarm's id in its arguments under this key.
        assertEquals(abo.id, details.requireArguments().getString("de.talnolor.arguments.details.aboId"))
        // The departure name Alpha comes from CONNECTION_JSON, so the screen shows the alarm's
        // stored connection.
        assertEquals("Alpha", details.getConnection()!!.getDeparture().location.name)
    }
}
