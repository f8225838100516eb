package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Product
import de.talnolor.utils.ProductResourceProvider

/**
 * The signet of a product: its short name on the product's background colour, in its text colour.
 */
class ProductSignetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /** Shows the signet of the product; hides the view when there is no product or no name. */
    fun setProductAndVisibility(product: Product?) {
        val name = product?.icon?.text ?: product?.display?.shortName ?: product?.name
        if (product == null || name.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        val resources = ProductResourceProvider(context, product)
        text = name
        val textColor = product.icon?.textColor?.takeIf { it != 0 } ?: resources.foregroundColor
        if (textColor != 0) {
            setTextColor(textColor)
        }
        background = GradientDrawable().apply {
            setColor(resources.backgroundColor)
            resources.borderColor.takeIf { it != 0 }?.let { setStroke(2, it) }
        }
        contentDescription = product.displayName
        visibility = View.VISIBLE
    }
}
