package talnolor

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A subscribed trip alarm is listed in the push centre and held by the push server; pause and delete reach both. */
@RunWith(RobolectricTestRunner::class)
class PushCentreTest {
    @get:Rule
    val push = PushServerRule()
    private val server get() = push.server

    private fun settle() = PushServerRule.settle { false }

    @Test
    fun subscribeListPauseDelete() {
        val app = RuntimeEnvironment.getApplication()
        PushRegistrationHandler.getInstance().saveRegistrationId(app, "token-1")
        val connection = TalnolorJsonCodec.parseJsonObject(PushServerRule.CONNECTION_JSON)
        val abo = ConnectionPushAbo(connection, null)
        runBlocking { PushManager.getInstance().init(app).store.subscribe(abo) }
        assertEquals(listOf("Alpha → Beta"), server.subscriptions().map { it.description })

        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        Push.execute(activity, activity.navigation)
        settle()
        val list = activity.requireViewById<RecyclerView>(R.id.list_subscriptions)
        val row = list.getChildAt(0)
        assertEquals("Alpha → Beta", row.requireViewById<TextView>(R.id.push_abo_title).text.toString())

        row.requireViewById<TextView>(R.id.button_push_pause_today).performClick()
        settle()
        assertEquals("PAUSED", server.subscriptions().single().status)
        assertEquals(app.getString(R.string.haf_push_status_paused),
            list.getChildAt(0).requireViewById<TextView>(R.id.push_abo_status).text.toString())

        list.getChildAt(0).requireViewById<TextView>(R.id.button_push_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertTrue(server.subscriptions().isEmpty())
        assertEquals(0, list.adapter!!.itemCount)
        assertTrue(activity.requireViewById<TextView>(R.id.push_text_no_subscriptions).isShown)
    }

    @Test
    fun alertTheServerDroppedLeavesWhenThePushCentreStarts() {
        val app = RuntimeEnvironment.getApplication()
        PushRegistrationHandler.getInstance().saveRegistrationId(app, "token-1")
        val abo = ConnectionPushAbo(TalnolorJsonCodec.parseJsonObject(PushServerRule.CONNECTION_JSON), null)
        runBlocking { PushManager.getInstance().init(app).store.subscribe(abo) }
        server.answer("SubscrDelete", buildJsonObject {
            put("userId", server.subscriptions().single().userId)
            put("subscrId", abo.id)
        })

        val activity = Robolectric.buildActivity(NavigatorTest.HostActivity::class.java).setup().get()
        Push.execute(activity, activity.navigation)
        PushServerRule.settle { activity.findViewById<TextView>(R.id.push_text_no_subscriptions)?.isShown == true }
        assertEquals(0, activity.requireViewById<RecyclerView>(R.id.list_subscriptions).adapter!!.itemCount)
        assertTrue(runBlocking(Dispatchers.IO) { PushManager.getInstance().store.getAbos() }.isEmpty())
    }
}
