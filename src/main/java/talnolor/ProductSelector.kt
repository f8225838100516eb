package talnolor

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.ui.view.ProductCheckBox

/** A product of the request's product filter, as the product choice shows it. */
typealias ProductContent = de.talnolor.data.ProductFilterOption

/**
 * The options screen's product choice: a check box for each product of the request's product
 * filter, ticked when the request's products hold it; a tap hands the product and its new state on.
 */
class ProductSelector(context: Context, private val onCheckedChange: (content: ProductContent, isChecked: Boolean) -> Unit) : LinearLayout(context) {

    /** What a check box shows. */
    class Holder(var currentContent: ProductContent)

    init {
        orientation = VERTICAL
    }

    fun setProducts(request: BaseRequestParams) {
        removeAllViews()
        val selected = request.getProductsString()!!.toInt(2)
        for (product in request.getProductFilter().options) {
            val checkBox = ProductCheckBox(context)
            checkBox.text = product.name
            checkBox.isChecked = selected and product.mask != 0
            checkBox.setOnClickListener(ProductCheckBoxClickListener(onCheckedChange, Holder(product), checkBox))
            addView(checkBox)
        }
    }
}
