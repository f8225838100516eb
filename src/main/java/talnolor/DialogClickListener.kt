/*
 * Dialog click handler that uses its integer selector to pick one of two actions: navigate through
 * the flyout listener's request scope, or send a CANCEL operation to a tariff currency fragment's
 * view model.
 */
package talnolor

import android.content.DialogInterface

import de.talnolor.maps.flyout.FlyoutClickListener

internal class DialogClickListener constructor(private val workaround: Int, private val owner: Any?) : DialogInterface.OnClickListener {
	override fun onClick(dialog: DialogInterface?, which: Int) {
		// Any selector other than 0 treats the owner as a TariffCurrencyFragment, and a mismatched
		// owner makes the cast throw.
		when (this.workaround) {
			0 -> {
				val flyoutListener = this.owner as FlyoutClickListener
				Application.getInstance() as ApplicationImpl
				NavigationTarget.Builder(0).navigate(flyoutListener.requestScope, false)
			}
			else -> {
				val fragment = this.owner as TariffCurrencyFragment
				fragment.viewModel.executeOperation(DialogOperation("CANCEL"))
			}
		}
	}
}
