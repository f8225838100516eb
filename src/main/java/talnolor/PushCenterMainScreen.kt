package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.utils.ConcurrencyUtils

/**
 * The push centre as a notification opens it: the alert the notification names (argument
 * "…aboId") stands out, and the notification's action (its messages or its connection's details)
 * is routed by [ConnectionDetailsTask] once.
 */
class PushCenterMainScreen : PushScreen() {

    override val highlightedAboId: String?
        get() = arguments?.getString(ARG_ABO_ID)

    /** The notification action that opened the screen. */
    val action: String?
        get() = arguments?.getString(ARG_ACTION)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val id = highlightedAboId ?: return
        val action = action ?: return
        arguments?.remove(ARG_ACTION)
        ConcurrencyUtils.runOnBackgroundThread(ConnectionDetailsTask(this, id, action, 1))
    }

    companion object {
        const val ARG_ABO_ID = "de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId"
        const val ARG_ACTION = "de.talnolor.ui.notification.screen.PushCenterMainScreen.action"
    }
}
