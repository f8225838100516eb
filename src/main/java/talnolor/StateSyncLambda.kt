/*
 * Copies the owner's scrollPosition into the item's arrivalDelay and asks the owner to update the
 * item, only when the two values differ.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class StateSyncLambda(@JvmField val owner: ConnectionOverviewAdapter) :
    Lambda<a36>(1), t51<ConnectionOverviewAdapter.ConnectionItem, a36> {
    override fun invoke(it: ConnectionOverviewAdapter.ConnectionItem): a36 {
        val current = it.arrivalDelay
        if (current != owner.scrollPosition) {
            it.arrivalDelay = owner.scrollPosition
            owner.updateItem(it)
        }
        return Unit
    }
}
