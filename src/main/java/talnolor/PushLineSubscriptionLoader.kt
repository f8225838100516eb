/*
 * Queues a task on the push line's subscriptions runner that waits for the previous run to finish.
 * The task then requests subscriptions, stores them on the push line and hands them to the
 * listener. Failures go to the listener as an error.
 */
package talnolor

import de.talnolor.common.R

internal class PushLineSubscriptionLoader(private val pushLine: PushLine, private val subscriptionId: String?) {

    suspend fun loadSubscriptions() {
        pushLine.subscriptionsRunner.waitForPreviousThenRun(LoadSubscriptionsTask(pushLine, subscriptionId))
    }

    private class LoadSubscriptionsTask(
        private val pushLine: PushLine,
        private val subscriptionId: String?
    ) :
        suspend () -> Unit {
        override suspend operator fun invoke() {
            pushLine.apply {
                try {
                    subscriptions = requestSubscriptions()
                    val sub = subscriptionId?.let {
                        // Only the first comma-separated part is searched, e.g. "a,b" looks up
                        // "a".
                        subscriptions!!.findSubscription(it.split(",").toTypedArray()[0])
                    }
                    listener.onSubscriptionsLoaded(subscriptions!!, sub)
                } catch (pe: PushException) {
                    listener.onError(pe.errorMessage)
                } catch (t: Exception) {
                    listener.onError(context.getString(R.string.haf_error_unknown))
                }
            }
        }
    }
}
