/*
 * Adapts a list of Journey results for a ListView, with one extra status row while the list is
 * empty. The items setter refreshes the list. getView either returns the shared statusView or
 * fills an item row from the journey's product, first stop and destination. StatusView switches
 * between a progress bar and a text.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.utils.StringUtils

/**
 * The trains of a train search, one row each (line, departure at its first stop, direction). While
 * there are none the list shows [statusView]: the progress while loading, else its text.
 */
class TrainSearchAdapter(private val context: Context) : BaseAdapter() {

    val statusView = StatusView(context)

    var items: List<Journey> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * With no trains the count is 1, so the status row is shown; getItem then returns null.
     */
    override fun getCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * A separate view type keeps the status view from being handed back as convertView for a train
     * row.
     */
    override fun getItemViewType(position: Int): Int = if (items.isEmpty()) 1 else 0

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        if (items.isEmpty()) return statusView
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.haf_view_train_search_item, parent, false)
        val journey = items[position]
        // A null or empty stop list leaves the departure text empty.
        val first = journey.allStops?.takeIf { it.size() > 0 }?.get(0)
        view.findViewById<TextView>(R.id.text_train_name)!!.text = journey.product.displayName
        view.findViewById<TextView>(R.id.text_train_departure)!!.text =
            if (first == null) "" else StringUtils.getNiceTime(context, journey.allStops.baseTime.withOffset(first.departureTime))
        view.findViewById<TextView>(R.id.text_train_direction)!!.text =
            context.getString(R.string.haf_trainsearch_direction, journey.destination ?: "")
        return view
    }

    /** The row shown in place of the trains: a progress indicator or a text (e.g. the error). */
    class StatusView(context: Context) : LinearLayout(context) {
        private val progress = ProgressBar(context)
        private val text = TextView(context)

        init {
            addView(progress)
            addView(text)
            // Starts in text mode; setText also leaves progress mode.
            setProgressMode(false)
        }

        fun setProgressMode(busy: Boolean) {
            progress.visibility = if (busy) VISIBLE else GONE
            text.visibility = if (busy) GONE else VISIBLE
        }

        fun setText(message: CharSequence?) {
            text.text = message
            setProgressMode(false)
        }
    }
}
