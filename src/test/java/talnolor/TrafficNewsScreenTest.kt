/*
 * Opens the traffic news stack, waits until its list has items and lays the list out so its rows
 * exist. It then checks the message heads: a current message is listed and a finished one is not.
 */
package talnolor

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The traffic news stack lists the messages the server's message search finds valid from now on. */
@RunWith(RobolectricTestRunner::class)
class TrafficNewsScreenTest {
    @get:Rule
    val server = StandInServerRule()

    @Test
    fun listsCurrentMessages() {
        val activity = StartApp.startAt("trafficnews")
        val list = activity.navigation.currentScreen()!!.requireView().requireViewById<RecyclerView>(R.id.traffic_news_list)
        idleUntil { list.adapter!!.itemCount > 0 }
        // Measuring, then laying out over 1000 by 3000 pixels, creates the visible rows read
        // below.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 3000)
        val heads = (0 until list.childCount).map { list.getChildAt(it).requireViewById<TextView>(R.id.traffic_message_head).text.toString() }
        assertTrue(heads.toString(), "Lift out of order at Central Station" in heads)
        assertFalse(heads.toString(), "Track works at Lido East finished" in heads)
    }
}
