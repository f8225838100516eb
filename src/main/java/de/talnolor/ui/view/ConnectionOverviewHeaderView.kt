/*
 * Summarises a connection request in two text lines inflated from a layout: the route from origin
 * to destination, and the departure or arrival time. interactive simply reads and writes the
 * view's clickable flag.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.extension.DateFormatType
import talnolor.ConnectionRequest

/** The summary above a connection list: start and destination of the request and its time. */
class ConnectionOverviewHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private val routeText: TextView
    private val timeText: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_connection_overview_summary_header, this, true)
        routeText = requireViewById(R.id.text_overview_summary_route)
        timeText = requireViewById(R.id.text_overview_summary_time)
    }

    /** Whether the header reacts to taps; off where it only names a connection's ends. */
    var interactive: Boolean
        get() = isClickable
        set(value) {
            isClickable = value
        }

    fun setData(request: ConnectionRequest) {
        // A missing origin or destination name becomes an empty string in the route text.
        routeText.text = context.getString(R.string.haf_overview_summary_route, request.origin?.name ?: "", request.destination?.name ?: "")
        val time = request.requestTime
        // With no request time the line is cleared. Otherwise the formatted date and time go into
        // the departure or arrival string, as the request says.
        timeText.text = if (time == null) "" else context.getString(
            if (request.isDeparture()) R.string.haf_overview_summary_departure else R.string.haf_overview_summary_arrival,
            StringUtils.getNiceDate(context, time, false, DateFormatType.NORMAL), StringUtils.getNiceTime(context, time)
        )
    }
}
