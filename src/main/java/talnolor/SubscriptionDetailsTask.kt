/*
 * Builds and pushes a connection details screen for a subscription picked in the push centre. The
 * alert's id and any stored request go into the screen's arguments, and the connection reaches the
 * screen through its scoped view model before navigation.
 */
package talnolor

import android.os.Bundle
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushSubscription
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import de.talnolor.utils.putRequestParams

/**
 * Opens the details of a trip alarm's connection from the push centre (a notification's
 * SHOW_CONNECTION_DETAILS, routed by ConnectionDetailsTask kind 1).
 */
class SubscriptionDetailsTask(
    private val kind: Int,
    private val screen: PushScreen,
    private val subscription: PushSubscription
) : Runnable {
    override fun run() {
        // Only a ConnectionPushAbo that has a connection opens anything; in any other case the
        // task returns without doing anything.
        val abo = subscription as? ConnectionPushAbo ?: return
        val connection = abo.connection ?: return
        val args = Bundle()
        args.putString("de.talnolor.arguments.details.aboId", abo.id)
        abo.reqParams?.let { args.putRequestParams("de.talnolor.arguments.details.requestParams", it) }
        val details = ConnectionDetailsScreen()
        details.arguments = args
        ConnectionDetailsViewModel.forScreen(screen.requireActivity(), details).setConnection(connection, null)
        FragmentNavigator.get(screen).push(details, PushScreen.screenMode)
    }
}
