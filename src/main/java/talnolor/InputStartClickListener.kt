/*
 * View click handler that uses an integer selector to choose one of four owner-specific actions:
 * open location search, invoke a callback, forward a subscription click, or perform a connection
 * action with false.
 */
package talnolor

import android.view.View

import de.talnolor.maps.view.DefaultMapContent

internal class InputStartClickListener constructor(private val workaround: Int, private val owner: Any) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (this.workaround) {
			0 -> {
				(this.owner as DefaultMapContent).viewNavigation.open(LocationSearchConfiguration(), null, 0)
			}
			1 -> {
				(this.owner as Function0<Unit>).invoke()
			}
			2 -> {
				val holder = (this.owner as SubscriptionAdapter.EntryViewHolder)
				// Clicks on holders whose bound item is not a SubscriptionListItem are ignored,
				// and a missing item click listener also does nothing.
				if (holder.boundItem is SubscriptionListItem) {
					val item = holder.boundItem as SubscriptionListItem
					item.clickListener?.onClick(item.subscription)
				}
			}
			else -> {
				(this.owner as ConnectionActions).performAction(false)
			}
		}
	}
}
