/*
 * Presents an interval subscription setup to the user and, when editing is required, opens the
 * push interval screen. A dialog appears only if the setup carries a message, and it gets a cancel
 * button only for EditRequired. For EditRequired, the subscription goes to a PushIntervalViewModel
 * found through the screen's scope name, and the new PushIntervalScreen is created with that same
 * scope name.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.app.dataflow.ScopedViewModels
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

suspend fun intervalAboSetup(
    setup: ConnectionOverviewViewModel.IntervalAboSetup,
    screen: ConnectionOverviewScreen
) {
    val alertResult = setup.message?.let { message ->
        alert(
            context = screen.requireContext(),
            title = Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
            message = message,
            positiveButtonText = Text.FromResource(R.string.haf_ok),
            negativeButtonText = if (setup is ConnectionOverviewViewModel.IntervalAboSetup.EditRequired)
                Text.FromResource(R.string.haf_cancel) else null
        )
    }
    // With no message the alert result is null, which is not NEGATIVE, so EditRequired still goes
    // on; only an explicit cancel stops it.
    if (setup is ConnectionOverviewViewModel.IntervalAboSetup.EditRequired && alertResult != DialogResult.NEGATIVE) {
        val scopeName = ScopedViewModels.getScopeName(screen)
        val ac = ScopedViewModels.forScopeInActivity(screen.requireActivity(), screen, scopeName)
        val push: PushIntervalViewModel = ac.get(PushIntervalViewModel::class.java)
        push.setAbo(setup.intervalAbo, true)
        val pushIntervalScreen = PushIntervalScreen.newInstance(scopeName, null)
        NavigatorProvider.getNavigator(screen).showFragment(pushIntervalScreen, 7)
    }
}
