package talnolor

import android.os.Bundle
import de.talnolor.android.R
import de.talnolor.data.push.PushManager
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.UiUtils

/**
 * Told when an alert's set-up screen opened by the details screen has subscribed it (kind 0): the
 * stored alerts are read anew and the screen shows the connection's alert.
 */
class SubscriptionCompleteListener(private val screen: ConnectionDetailsScreen, private val kind: Int) : ResultHandler {
    override fun onResult(result: Bundle, key: String) {
        val context = screen.requireContext().applicationContext
        UiUtils.showToast(context, R.string.haf_push_subscribed)
        ConcurrencyUtils.runOnBackgroundThread(Runnable {
            PushManager.getInstance().init(context).store.getAbos()
            AppUtils.runOnUiThread(Runnable {
                if (screen.isAdded) {
                    screen.cachedId = screen.getPushAbo()?.id
                    screen.refreshView()
                }
            })
        })
    }
}
