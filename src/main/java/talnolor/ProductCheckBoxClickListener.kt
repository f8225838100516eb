/*
 * Click listener that passes the holder's current content and the check box's checked state to the
 * callback, reading both at the moment of the click.
 */
package talnolor

import android.view.View
import de.talnolor.ui.view.ProductCheckBox

internal class ProductCheckBoxClickListener(private val onCheckedChange: (content: ProductContent, isChecked: Boolean) -> Unit, private val owner: ProductSelector.Holder, private val checkBox: ProductCheckBox) : View.OnClickListener {

    override fun onClick(v: View) {
        onCheckedChange(owner.currentContent, checkBox.isChecked)
    }
}
