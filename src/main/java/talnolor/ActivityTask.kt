package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.app.menu.navigationactions.OnTime

/**
 * Work the activity hands to the UI thread. [kind] 0: a line notification was tapped; the line
 * information (the OnTime stack) shows.
 */
class ActivityTask(private val kind: Int, private val activity: FragmentActivity, private val arg: String?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> OnTime.execute(activity, (activity as SourceProvider).dataSource)
        }
    }
}
