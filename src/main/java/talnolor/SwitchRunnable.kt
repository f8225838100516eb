/*
 * Runs one of several small UI tasks picked by the action code, with target cast to the type that
 * code expects, so a mismatched target throws ClassCastException. Code 0 moves a
 * ProcessLifecycleOwner toward pause and then stop, 2 dismisses and clears a dialog, 3 forces a
 * refresh, and any other code records a feedback action and opens feedback.
 */
package talnolor

class SwitchRunnable(
        private val action: Int,
        private val target: Any) : Runnable {

    override fun run() {
        when (action) {
            0 -> with(target as androidx.lifecycle.ProcessLifecycleOwner) {
                if (b == 0) {
                    c = true
                    f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE)
                }
                if (a_4 == 0 && c) {
                    f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP)
                    d = true
                }
            }
            2 -> with(target as de.talnolor.android.DialogHost) {
                // Close dialog if kept
                dialog?.let {
                    it.dismiss()
                }
                dialog = null
            }
            3 -> (target as Refreshable).refresh(true)
            else -> with(target as SettingsScreen) {
                SettingsScreen.trackAction("feedback")
                FeedbackHelper.openFeedback(this.context)
            }
        }
    }
}
