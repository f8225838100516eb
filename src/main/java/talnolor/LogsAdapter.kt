/*
 * Shows the request log as a list of plain text rows. The adapter observes the log's entries
 * through the given lifecycle owner and keeps them in reverse order, so the newest comes first.
 * Each change redraws the whole list.
 */
package talnolor

import android.content.Context
import android.text.format.DateFormat
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.utils.logger.RequestLog
import de.talnolor.utils.logger.RequestLogEntry

/** The log tab's list: the logged requests, newest first (time, result, URL and the start of the request). */
class LogsAdapter(private val context: Context, lifecycleOwner: LifecycleOwner) : RecyclerView.Adapter<LogsAdapter.Holder>() {
    private var items: List<RequestLogEntry> = emptyList()

    init {
        RequestLog.entries.observe(lifecycleOwner) {
            // asReversed gives a reversed view of the observed list, so the row order follows that
            // list without sorting.
            items = it.asReversed()
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(TextView(context).apply { setPadding(16, 8, 16, 8); maxLines = 4 })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val entry = items[position]
        // A null request body leaves the second line empty, and the view's four-line limit cuts
        // long bodies short.
        holder.text.text = DateFormat.format("HH:mm:ss", entry.time).toString() + "  " + entry.result + "  " + entry.url +
            "\n" + (entry.requestBody ?: "")
    }

    override fun getItemCount(): Int = items.size

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)
}
