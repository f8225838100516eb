/*
 * Shows the journey details in a RecyclerView whose rows are computed anew from the adapter's
 * fields on every call. types() lists the row types in a fixed order, derived from loading,
 * showHeaderList, quickActions, showPlaceholder, the stops and the notes. The item count, each
 * view type and the index of each stop all come from that list. Nothing here notifies the
 * RecyclerView, so a change to these fields appears only after the caller notifies the adapter.
 * Stop rows bind name, times, platform, messages and location infos, while the header and notes
 * rows host CustomListViews fed by the message adapters.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.StopOver
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.QuickactionView
import de.talnolor.utils.PerlUpdater
import de.talnolor.utils.StyledLineResourceProvider

/**
 * The rows of the journey details: loading row, the journey's messages ([upperAdapter]), the quick
 * actions, a placeholder while nothing is known, one row a stop ([stops]), then the notes
 * ([lowerAdapter] and [note]).
 */
class JourneyDetailsAdapter(
    @JvmField val context: Context?,
    @JvmField var upperAdapter: InfoMessageAdapter<*>?,
    @JvmField var lowerAdapter: InfoMessageAdapter<*>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Told when a stop row is tapped. */
    fun interface StopClickListener {
        fun onStopClicked(stop: StopOver)
    }

    /** A stop of the journey with its messages and location infos. */
    class JourneyStopItem(
        @JvmField val context: Context?,
        @JvmField val stop: StopOver,
        @JvmField val lineProvider: StyledLineResourceProvider?,
        @JvmField val showArrival: Boolean,
        @JvmField val showDeparture: Boolean,
        @JvmField val inBetween: Boolean,
        @JvmField val highlighted: Boolean,
        @JvmField val messages: InfoMessageAdapter<*>?,
        @JvmField val expandedMessages: InfoMessageAdapter<*>?,
        @JvmField val locationInfo: LocationInfoAdapter?,
        @JvmField val expandedLocationInfo: LocationInfoAdapter?
    )

    /**
     * The row order of the stops; callers fill it.
     */
    @JvmField val stops: MutableList<JourneyStopItem> = ArrayList()
    @JvmField var lineProvider: StyledLineResourceProvider? = null
    @JvmField val perlUpdater = PerlUpdater()
    @JvmField var pushListener: View.OnClickListener? = null
    @JvmField var mapListener: View.OnClickListener? = null
    @JvmField var stopClickListener: StopClickListener? = null
    @JvmField var detailsListener: StopClickListener? = null
    @JvmField var note: CharSequence? = null
    @JvmField var showHeaderList = false
    @JvmField var showNoteList = false
    @JvmField var loading = false
    @JvmField var showPlaceholder = false
    @JvmField var quickActions: QuickactionView.ActionState? = null
    @JvmField var mapButtonEnabled = false

    /**
     * For example, with loading set, quickActions present, 3 stops and a note, the result is [0,
     * 2, 6, 6, 6, 7], and getItemCount returns 6.
     */
    private fun types(): List<Int> {
        val types = ArrayList<Int>()
        if (loading) types.add(TYPE_LOADING)
        if (showHeaderList) types.add(TYPE_HEADER)
        if (quickActions != null) types.add(TYPE_QUICKACTIONS)
        if (showPlaceholder) types.add(TYPE_PLACEHOLDER)
        repeat(stops.size) { types.add(TYPE_STOP) }
        if (showNoteList || !note.isNullOrEmpty()) types.add(TYPE_NOTES)
        return types
    }

    /** The number of rows before the first row of [type]. */
    fun getOffsetForType(type: Int): Int = types().indexOf(type).coerceAtLeast(0)

    override fun getItemCount(): Int = types().size

    override fun getItemViewType(position: Int): Int = types()[position]

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Header, notes and any unknown type all get a CustomListView.
        val view = when (viewType) {
            TYPE_STOP -> inflater.inflate(R.layout.haf_view_journey_stop_row, parent, false)
            TYPE_QUICKACTIONS -> QuickactionView(parent.context)
            TYPE_LOADING -> inflater.inflate(R.layout.haf_view_journey_loading_row, parent, false)
            TYPE_PLACEHOLDER -> inflater.inflate(R.layout.haf_view_journey_placeholder_row, parent, false)
            else -> CustomListView(parent.context)
        }
        // Inflated rows keep the layout params taken from parent. QuickactionView and
        // CustomListView, built in code, have none, so they get full width and wrapped height.
        if (view.layoutParams == null) {
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_HEADER -> (view as CustomListView).setAdapter(upperAdapter)
            TYPE_NOTES -> {
                val list = view as CustomListView
                // The lower message list appears only with showNoteList, and the note text is
                // added below it as one more message row.
                list.setAdapter(if (showNoteList) lowerAdapter else null)
                if (!note.isNullOrEmpty()) {
                    val noteView = LayoutInflater.from(view.context).inflate(R.layout.haf_view_message_row, list, false) as TextView
                    noteView.text = note
                    list.addView(noteView)
                }
            }
            TYPE_QUICKACTIONS -> {
                val actions = view as QuickactionView
                actions.setActionState(quickActions)
                actions.setPushListener(pushListener)
                actions.setMapListener(if (mapButtonEnabled) mapListener else null)
            }
            // The stop's index is its position minus the number of rows before the first stop.
            TYPE_STOP -> bindStop(view, stops[position - getOffsetForType(TYPE_STOP)])
        }
    }

    private fun bindStop(view: View, item: JourneyStopItem) {
        val stop = item.stop
        view.requireViewById<TextView>(R.id.text_journey_stop_name).text = stop.location.name
        setTime(view.requireViewById(R.id.text_journey_stop_arrival), item.showArrival, stop.arrivalTime, stop.realArrivalTime, stop.arrivalCanceled)
        setTime(view.requireViewById(R.id.text_journey_stop_departure), item.showDeparture, stop.departureTime, stop.realDepartureTime, stop.departureCanceled)
        // The departure platform is preferred when departures are shown; otherwise, or when it is
        // null, the arrival platform is used.
        val platform = (if (item.showDeparture) stop.departurePlatform else null) ?: stop.arrivalPlatform
        val platformView = view.requireViewById<TextView>(R.id.text_journey_stop_platform)
        platformView.text = platform?.let { view.context.getString(R.string.haf_journey_platform, it) }
        platformView.visibility = if (platform == null) View.GONE else View.VISIBLE
        view.requireViewById<CustomListView>(R.id.list_journey_stop_messages).setAdapter(item.messages)
        view.requireViewById<CustomListView>(R.id.list_journey_stop_infos).setAdapter(item.locationInfo)
        // A null listener clears the handler. The long click returns true, so it is consumed and
        // no click follows.
        view.setOnClickListener(stopClickListener?.let { listener -> View.OnClickListener { listener.onStopClicked(stop) } })
        view.setOnLongClickListener(detailsListener?.let { listener -> View.OnLongClickListener { listener.onStopClicked(stop); true } })
        view.isClickable = stopClickListener != null
    }

    private fun setTime(view: TextView, show: Boolean, time: Int, realTime: Int, canceled: Boolean) {
        // A negative time means the stop has none, and a hidden column is blanked the same way.
        if (!show || time < 0) {
            view.text = null
            return
        }
        val text = StringBuilder(format(time))
        // The real time is added only when it is known and differs from the plan: 605 and 610 give
        // "10:05 10:10".
        if (realTime >= 0 && realTime != time) {
            text.append(' ').append(format(realTime))
        }
        view.text = if (canceled) view.context.getString(R.string.haf_journey_stop_canceled, text) else text
    }

    /**
     * Minutes are counted from midnight, and % 1440 wraps later days: 1505 gives 65 minutes, shown
     * as "01:05".
     */
    private fun format(minutes: Int): String = "%02d:%02d".format(minutes % 1440 / 60, minutes % 60)

    /**
     * The row order comes from types(), not from these values.
     */
    companion object {
        const val TYPE_LOADING = 0
        const val TYPE_HEADER = 1
        const val TYPE_QUICKACTIONS = 2
        const val TYPE_PLACEHOLDER = 3
        const val TYPE_STOP = 6
        const val TYPE_NOTES = 7
    }
}
