package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.Push

/** Opens the push screens. */
object PushScreens {
    /** The commuter alarms are set up in the push centre. */
    @JvmStatic
    fun openIntervalSetup(activity: FragmentActivity) {
        (activity as? ActivityHost)?.let { Push.execute(activity, it) }
    }
}
