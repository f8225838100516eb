/*
 * Dismisses the clicked dialog, then launches DialogItemAction for the item in the owner's
 * lifecycle scope, so the action is bound to that lifecycle.
 */
package talnolor

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class DialogOnClickListener(@JvmField val owner: DialogOwner, @JvmField val item: DialogItem) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()

        owner.lifecycleOwner.lifecycleScope.launch(block = DialogItemAction(owner, item, null))
    }
}
