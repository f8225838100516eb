package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.DepartureFilter
import de.talnolor.utils.StringUtils
import talnolor.ConSection
import talnolor.Connection2
import talnolor.ConnectionRequest
import talnolor.ExternalLinkClickListener

/**
 * One connection in a list or as the head of its details: departure and arrival times, duration,
 * changes and the lines it rides, with an optional tariff link.
 */
class ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val timesText: TextView
    private val durationText: TextView
    private val productsText: TextView
    private val sotHint: TextView
    private val walkInfo: TextView
    private val tariffButton: TextView
    private var tariffListener: ExternalLinkClickListener? = null
    private var connection: Connection2? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.haf_view_connection, this, true)
        timesText = requireViewById(R.id.text_connection_times)
        durationText = requireViewById(R.id.text_connection_duration)
        productsText = requireViewById(R.id.text_connection_products)
        sotHint = requireViewById(R.id.text_connection_sot_hint)
        walkInfo = requireViewById(R.id.text_connection_walk_info)
        tariffButton = requireViewById(R.id.button_connection_tariff)
        tariffButton.setOnClickListener { connection?.let { tariffListener?.onExternalLinkClick(it) } }
    }

    /**
     * Shows [connection] (searched with [request]); [delay] minutes of delay are shown when more than 0,
     * [showPrices] shows its tariff link. The message container names choose which notes show.
     */
    fun setConnection(
        request: ConnectionRequest?, connection: Connection2, delay: Int, showPrices: Boolean, inDetails: Boolean,
        messageContainer: String?, infoContainer: String?, pushInfoContainer: String?
    ) {
        this.connection = connection
        val day = connection.date.day()
        val dep = StringUtils.getNiceTime(context, DepartureFilter(day, connection.departure.departureTime))
        val arr = StringUtils.getNiceTime(context, DepartureFilter(day, connection.arrival.arrivalTime))
        timesText.text = context.getString(R.string.haf_connection_times, dep, arr)
        val duration = StringUtils.formatDurationMinutes(context, connection.duration)
        val changes = context.resources.getQuantityString(R.plurals.haf_connection_changes, connection.changeCount, connection.changeCount)
        durationText.text = if (delay > 0) context.getString(R.string.haf_connection_duration_delay, duration, changes, delay)
        else context.getString(R.string.haf_connection_duration_changes, duration, changes)
        productsText.text = (0 until connection.sectionCount).map { connection.getSection(it) }
            .filterIsInstance<ConSection>().joinToString(" › ") { it.product.name ?: "" }
        tariffButton.visibility = if (showPrices && connection.tariff != null) View.VISIBLE else View.GONE
        contentDescription = context.getString(R.string.haf_connection_description, timesText.text, durationText.text, productsText.text)
    }

    /** Shows [connection] as it is, without request or notes. */
    fun showConnection(connection: Connection2) = setConnection(null, connection, -1, false, false, null, null, null)

    fun setTariffButtonClickListener(listener: ExternalLinkClickListener?) {
        tariffListener = listener
    }

    /** Shows the hint that the connection can be followed on the train. */
    fun setSotHintVisible(visible: Boolean) {
        sotHint.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setWalkInfoVisible(visible: Boolean) {
        walkInfo.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Keeps the line of the lines ridden at [count] lines, so rows line up. */
    fun setTravelInfosFixLinesCount(count: Int) {
        productsText.setLines(count)
    }
}
