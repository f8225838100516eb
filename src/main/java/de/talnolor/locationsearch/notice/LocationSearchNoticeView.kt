package de.talnolor.locationsearch.notice

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import de.talnolor.android.R
import talnolor.LocationListItem
import talnolor.LocationNoticeActionLookup
import talnolor.NoticeListItemProvider

/** A notice row above the location search list: its text, its action and its dismiss button. */
class LocationSearchNoticeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val container by lazy(NoticeListItemProvider(this))
    private val actionView by lazy(LocationNoticeActionLookup(this))

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_location_search_notice, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setNotice(item: LocationListItem) {
        requireViewById<TextView>(R.id.text_notice).setText(item.text)
        actionView?.let {
            it.visibility = if (item.actionText != 0) View.VISIBLE else View.GONE
            if (item.actionText != 0) it.setText(item.actionText)
            it.setOnClickListener(item.clickListener)
        }
        container?.setOnClickListener(item.itemClickListener)
        requireViewById<View>(R.id.button_notice_dismiss).let {
            it.visibility = if (item.dismissClickListener != null) View.VISIBLE else View.GONE
            it.setOnClickListener(item.dismissClickListener)
        }
        requireViewById<View>(R.id.divider_notice_top).visibility = if (item.first) View.GONE else View.VISIBLE
    }
}
