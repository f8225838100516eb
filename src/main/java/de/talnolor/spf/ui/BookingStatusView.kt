package de.talnolor.spf.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import talnolor.BookingStatusBinder
import talnolor.UsageInfo

/** The status line of a booking: a coloured state text, an optional icon and a second line. */
class BookingStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val icon = ImageView(context)
    val statusText = TextView(context)
    val detailText = TextView(context)

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(icon)
            addView(statusText)
        })
        addView(detailText)
        visibility = GONE
    }

    fun setBookingStatusViewUsageInfo(info: UsageInfo?) {
        BookingStatusBinder(this).bind(info)
    }

    /** Shows [text] in [colorRes] with [iconRes] and [details]; no text hides the view. */
    fun show(text: String?, colorRes: Int, iconRes: Int, details: String?) {
        visibility = if (text == null) GONE else VISIBLE
        statusText.text = text
        if (colorRes != 0) statusText.setTextColor(ContextCompat.getColor(context, colorRes))
        icon.visibility = if (iconRes != 0) VISIBLE else GONE
        if (iconRes != 0) icon.setImageResource(iconRes)
        detailText.text = details
        detailText.visibility = if (details == null) View.GONE else View.VISIBLE
    }
}
