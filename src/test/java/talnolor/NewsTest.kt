package talnolor

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import de.talnolor.android.R
import de.talnolor.data.PushSubscription
import de.talnolor.data.rss.RssEvent
import de.talnolor.data.rss.RssRepository
import de.talnolor.firebase.messaging.MessagingService
import de.talnolor.main.TalnolorApp
import de.talnolor.notification.messaging.PushMessageHandler
import de.talnolor.standin.StandInServer
import de.talnolor.ui.news.view.NewsFeedView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The news stack lists the feed's channel; its push switch subscribes it; its items come newest first; an opened one is read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NewsTest {
    @get:Rule
    val pushServer = PushServerRule()
    private val push get() = pushServer.server

    @Before
    fun startFeeds() {
        StandInServer.start()
    }

    /** Lets the app's work go on until [until] holds, [list] laid out for each look. */
    private fun settle(list: RecyclerView? = null, until: () -> Boolean) = PushServerRule.settle {
        list?.measure(0, 0)
        list?.layout(0, 0, 1000, 3000)
        until()
    }

    @Test
    fun channelPushItemsAndReadState() {
        // a fresh start: no messaging token handed over yet, the push button asks for one
        val activity = StartApp.startAt("news")
        var list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.news_list)
        // the screen's own load of the feeds done and its channel bound: a tap on the row of an earlier load switches a channel no longer listed
        settle(list) {
            RssRepository.instance.events.value?.peek() == RssEvent.Loaded && (list.getChildAt(0) as? NewsFeedView)?.channel === RssRepository.instance.getChannel("news") &&
                list.getChildAt(0).findViewById<TextView>(R.id.new_channel_messages_badge)?.text?.toString() == "3"
        }
        val row = list.getChildAt(0)
        assertEquals("News", row.requireViewById<TextView>(R.id.news_feed_view_title).text.toString())
        assertEquals("3", row.requireViewById<TextView>(R.id.new_channel_messages_badge).text.toString())

        fun pushButton() = list.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<View>(R.id.news_feed_view_push)
        // the feeds loaded anew (as a news push does) before the row is bound again: the tap switches the listed channel
        val bound = pushButton()
        runBlocking { RssRepository.instance.load(activity) }
        bound.performClick()
        settle(list) { push.subscriptions().isNotEmpty() && RssRepository.instance.getChannel("news")!!.hasSubscribed && pushButton().isSelected }
        assertEquals(listOf("RSS"), push.subscriptions().map { it.type })
        assertTrue(RssRepository.instance.getChannel("news")!!.hasSubscribed)
        assertTrue(pushButton().isSelected)
        // a second tap deletes it, a third subscribes it again
        pushButton().performClick()
        settle(list) { push.subscriptions().isEmpty() && !pushButton().isSelected }
        assertTrue(push.subscriptions().isEmpty())
        assertFalse(pushButton().isSelected)
        pushButton().performClick()
        settle(list) { push.subscriptions().isNotEmpty() && pushButton().isSelected }
        assertTrue(pushButton().isSelected)
        // the button is drawn apart with the push on
        assertTrue(pushButton().let { b -> StartApp.showsState(b, "news-push") { b.isSelected = it } })

        // a message of the channel's push becomes a notification that opens the channel's feed
        Robolectric.buildService(MessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("sid", push.subscriptions().single().id)
            putString("text", "Bus 30 to Am Rosenhang")
        }))
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        PushServerRule.settle { notifications.allNotifications.isNotEmpty() }
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(PushMessageHandler.ACTION_SHOW_RSS_NOTIFICATION, tap.action)
        assertEquals("news", tap.getStringExtra(PushSubscription.INTENT_EXTRA_SID))

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.news_list)
        settle(list) { list.childCount == 3 }
        val titles = (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.text_title_lines).text.toString() }
        assertEquals(listOf("Bus 30 to Am Rosenhang", "Works at Talnolor Nord", "New Tram 4 timetable"), titles)

        list.getChildAt(0).performClick()
        settle { RssRepository.instance.getItems("news").first().isVisited && RssRepository.instance.getUnreadCount("news") == 2 }
        assertTrue(RssRepository.instance.getItems("news").first().isVisited)
        assertFalse(RssRepository.instance.getItems("news")[1].isVisited)
        assertEquals(2, RssRepository.instance.getUnreadCount("news"))

        // the push centre lists the channel's alarm; deleted there, its push is off on the server too
        activity.startActivity(Intent("ACTION_SHOW_STACK", null, activity, TalnolorApp::class.java).putExtra("EXTRA_STACK", "push"))
        fun entry() = activity.findViewById<RecyclerView>(R.id.list_subscriptions)?.let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<View>(R.id.text_subscr_departure) != null }
        PushServerRule.settle { entry() != null }
        assertEquals("News", entry()!!.requireViewById<TextView>(R.id.text_subscr_departure).text.toString())
        entry()!!.requireViewById<View>(R.id.container_subscr).performClick()
        PushServerRule.settle { entry()?.findViewById<View>(R.id.btn_subscr_delete)?.isShown == true }
        // a news alert has no pause or edit
        assertFalse(entry()!!.requireViewById<View>(R.id.btn_subscr_messages).isShown || entry()!!.requireViewById<View>(R.id.btn_subscr_edit).isShown)
        entry()!!.requireViewById<View>(R.id.btn_subscr_delete).performClick()
        PushServerRule.settle { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        PushServerRule.settle { push.subscriptions().isEmpty() && entry() == null }
        assertTrue(push.subscriptions().isEmpty())
        assertFalse(RssRepository.instance.getChannel("news")!!.hasSubscribed)
    }
}
