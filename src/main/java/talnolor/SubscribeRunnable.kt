/*
 * Runs a push subscription on a background thread and reports back on the UI thread with a toast.
 * With an abo it subscribes through the coroutine and blocks until that is done. Otherwise it
 * looks up the stored abo by id and unpauses it for today. A caught exception becomes an error
 * message.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.push.PushManager
import de.talnolor.tracking.Webbug
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.TrackingUtils
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.runBlocking

/**
 * Subscribes the details screen's connection in the background: a new trip alarm [abo] is created
 * on the push server and stored; without one, the stored alert [subscriptionId] is made active again.
 */
class SubscribeRunnable(
    private val screen: ConnectionDetailsScreen,
    private val abo: ConnectionPushAbo?,
    private val subscriptionId: String?
) : Runnable {
    override fun run() {
        val context = screen.requireContext().applicationContext
        val push = PushManager.getInstance().init(context)
        var subscribed: PushAbo? = null
        val message: CharSequence = try {
            subscribed = if (abo != null) {
                runBlocking { PushSubscribeCoroutine(PushDialogHelper(context, screen), abo).subscribe(push) }
                abo
            } else {
                // An unknown id is turned into a PushException, which is handled like a failed
                // subscribe.
                val stored = push.store.findAbo(subscriptionId) ?: throw PushException(0, null)
                runBlocking { push.store.setPausedToday(stored, false) }
                stored
            }
            push.store.getAbos()
            TrackingUtils.trackPushEvent(Webbug.ACTION_ADD, subscribed)
            context.getString(R.string.haf_push_subscribed)
        } catch (e: PushException) {
            e.errorMessage ?: context.getString(R.string.haf_push_action_error)
        } catch (e: Exception) {
            context.getString(R.string.haf_push_action_error)
        }
        AppUtils.runOnUiThread(Runnable {
            UiUtils.showToast(context, message)
            // subscribed is set once the subscribe or unpause returns. isAdded keeps the cached id
            // and refresh from reaching a screen that left while the work ran.
            if (subscribed != null && screen.isAdded) {
                screen.cachedId = subscribed.id
                screen.refreshView()
            }
        })
    }
}
