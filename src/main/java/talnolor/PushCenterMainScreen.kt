package talnolor

import de.talnolor.data.PushAbo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope

/**
 * The push centre as a notification opens it: the alert the notification names (argument
 * "…aboId") stands out, and its messages count as read.
 */
class PushCenterMainScreen : PushScreen() {

    override val highlightedAboId: String?
        get() = arguments?.getString(ARG_ABO_ID)

    /** The notification action that opened the screen. */
    val action: String?
        get() = arguments?.getString(ARG_ACTION)

    override fun onAbosShown(abos: List<PushAbo>) {
        val id = highlightedAboId ?: return
        if (abos.any { it.id == id && it.events.any { event -> !event.isRead } }) {
            viewLifecycleOwner.lifecycleScope.launch {
                withContext(Dispatchers.IO) { pushManager.store.markEventsRead(id) }
            }
        }
    }

    companion object {
        const val ARG_ABO_ID = "de.talnolor.ui.notification.screen.PushCenterMainScreen.aboId"
        const val ARG_ACTION = "de.talnolor.ui.notification.screen.PushCenterMainScreen.action"
    }
}
