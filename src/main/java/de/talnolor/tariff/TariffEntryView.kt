package de.talnolor.tariff

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R

/** A row of a tariff list: name, validity and price, with an action button and an options button. */
open class TariffEntryView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {
    protected val nameView: TextView
    protected val validityView: TextView
    protected val priceView: TextView
    val buttonView: TextView
    protected val optionsView: View?

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_tariff_entry, this, true)
        nameView = requireViewById<TextView>(R.id.text_tariff_name)
        validityView = requireViewById<TextView>(R.id.text_tariff_validity)
        priceView = requireViewById<TextView>(R.id.text_tariff_price)
        buttonView = requireViewById<TextView>(R.id.button_tariff)
        optionsView = findViewById<View>(R.id.button_tariff_options)
    }

    /** Told when a row's external link is tapped; [trackingKey] names the event tracked. */
    interface OnExternalLinkClickListener {
        fun onExternalLinkClick(link: ExternalLink, trackingKey: String)
    }

    /** Shows the action row only when the button or the options have something to offer. */
    fun refreshState() {
        val actions = buttonView.visibility == View.VISIBLE || optionsView?.visibility == View.VISIBLE
        requireViewById<View>(R.id.container_tariff_actions).visibility = if (actions) View.VISIBLE else View.GONE
    }
}
