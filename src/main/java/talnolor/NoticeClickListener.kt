/*
 * Click handler using an integer selector: for 0 it runs an optional extra listener, then removes
 * the clicked notice from the location search adapter and refreshes it; otherwise it asks a
 * SectionController to update a title from the given text and view.
 */
package talnolor

import android.view.View
import android.widget.TextView

internal class NoticeClickListener constructor(
	private val owner: Any?,
	private val firstArg: Any?,
	private val secondArg: Any?,
	private val workaround: Int
) : View.OnClickListener {
	override fun onClick(v: View?) {
		when (this.workaround) {
			0 -> {
				val holder = this.owner as LocationSearchAdapter.NoticeViewHolder
				val it = this.firstArg as View.OnClickListener?
				val item = this.secondArg as LocationListItem
				it?.onClick(v)
				val adapter = holder.adapter
				// Removal happens only after the extra listener has run, and the items are rebuilt
				// before observers are notified.
				adapter.noticeItems.remove(item)
				adapter.rebuildItems()
				adapter.notifyDataSetChanged()
			}
			else -> {
				(this.owner as SectionController).updateTitle(null, this.firstArg as TextView, this.secondArg as View)
			}
		}
	}
}
