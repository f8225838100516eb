package talnolor

import de.talnolor.android.R
import de.talnolor.data.push.PushManager
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.runBlocking

/**
 * The push button of the details screen switching the alert at once (in the background): kind 2
 * deletes the connection's alert, on the push server and here, or subscribes the connection when it
 * has none.
 */
class NewPushActivationRunnable(private val screen: ConnectionDetailsScreen, private val kind: Int) : Runnable {
    override fun run() {
        val context = screen.requireContext().applicationContext
        val store = PushManager.getInstance().init(context).store
        store.getAbos()
        val abo = screen.getPushAbo()
        if (abo == null) {
            AppUtils.runOnUiThread(Runnable { if (screen.isAdded) screen.subscribe(null) })
            return
        }
        val text = try {
            runBlocking { store.deleteAbo(abo) }
            TrackingUtils.trackPushEvent(Webbug.ACTION_DELETE, abo)
            R.string.haf_push_unsubscribed
        } catch (e: Exception) {
            R.string.haf_push_action_error
        }
        AppUtils.runOnUiThread(Runnable {
            UiUtils.showToast(context, text)
            if (screen.isAdded) {
                screen.cachedId = null
                screen.refreshView()
            }
        })
    }
}
