/*
 * Forwards clicks to the owner's view model: id 0 means ConnectionOverviewFragment, any other id
 * means ActionFragment.
 */
package talnolor

import android.view.View

class ViewClickListener2(
	val owner: ScreenFragment,
	val id: Int
) : View.OnClickListener {
	override fun onClick(v: View) {
		when (id) {
			0 -> (owner as ConnectionOverviewFragment).overviewViewModel.onButtonClick()
			else -> (owner as ActionFragment).actionViewModel.onButtonClick()
		}
	}
}
