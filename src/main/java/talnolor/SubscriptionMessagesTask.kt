package talnolor

import de.talnolor.data.PushSubscription

/**
 * Shows an alert's messages in the push centre (a notification's SHOW_SUBSCRIPTION_MESSAGES, routed
 * by ConnectionDetailsTask kind 1): they count as read and the list shows anew.
 */
class SubscriptionMessagesTask(
    private val kind: Int,
    private val screen: PushScreen,
    private val subscription: PushSubscription
) : Runnable {
    override fun run() {
        screen.runAction { screen.pushManager.store.markEventsRead(subscription.id) }
    }
}
