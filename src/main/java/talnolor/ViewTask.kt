package talnolor

import de.talnolor.utils.PerlUpdater

class ViewTask
/**
 * Create a Task for View.
 * Task ID 0 refreshes a `ConnectionOverviewFragment`;
 * any other ID updates a [PerlUpdater] and schedules the follow-up task after 800 ms.
 *
 * @param taskID Task ID
 * @param view Object to run the task on
 */
(val taskID: Int, val view: Any) : Runnable {

    override fun run() {
        when (taskID) {
            0 -> {
                // Call `ConnectionOverviewFragment#refresh()`-method.
                val fragment = view as ConnectionOverviewFragment
                fragment.refresh()
            }

            else -> {
                // Run the updater.
                val clock = view as PerlUpdater
                // Runs before the follow-up is posted, so if update() throws, no follow-up task is
                // scheduled.
                clock.update()
                // Post the follow-up task to the updater's handler.
                clock.handler.postDelayed(ViewTask(2, clock), 800L)
            }
        }
    }
}
