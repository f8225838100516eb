package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter

/** Hears a tap on a station board entry (it leads to the entry's journey). */
interface StationTableActionListener {
    fun onEntryClicked(entry: StationTableEntry)
}

/** Makes the screen that shows the station board of a request. */
object StationScreenFactory {
    @JvmStatic
    fun createStationScreen(location: de.talnolor.data.Location?, params: StationTableRequestParams, showInfo: Boolean, offline: Boolean): BaseFragment =
        StationTableScreen.create(params, offline)
}

/**
 * The station board of a request: its departures or arrivals (switchable) in time order, each with time,
 * line and direction, or the app's message when there are none.
 */
class StationTableScreen : BaseFragment(), StationTableActionListener {

    lateinit var request: StationTableRequestParams
    var optionsEnabled = true
    private var table: StationTable? = null
    private var message: String? = null
    private var emptyView: TextView? = null
    private var listView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        request = RequestParams2.deserialize(StationTableRequestParams::class.java, requireArguments().getString(ARG_REQUEST))!!
        table = StationTableRepository.get(request)
        setTitle(request.startLocation?.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.haf_screen_stationtable, container, false)
        emptyView = root.findViewById(R.id.text_stationtable_empty)
        listView = root.requireViewById<RecyclerView>(R.id.list_stationtable).apply { layoutManager = LinearLayoutManager(context) }
        val departures = root.requireViewById<RadioButton>(R.id.tab_stationtable_departures)
        val arrivals = root.requireViewById<RadioButton>(R.id.tab_stationtable_arrivals)
        departures.isChecked = request.departure
        arrivals.isChecked = !request.departure
        departures.setOnCheckedChangeListener { _, checked -> if (checked) reload(true) }
        arrivals.setOnCheckedChangeListener { _, checked -> if (checked) reload(false) }
        show()
        return root
    }

    /** Loads the board anew, as departures or arrivals. */
    fun reload(departure: Boolean) {
        val next = StationTableRequestParams(request)
        next.departure = departure
        request = next
        val context = requireContext().applicationContext
        Thread {
            val (loaded, error) = try {
                StationTableRepository.load(context, next) to null
            } catch (e: RequestErrorException) {
                null to ErrorMessageFormatter.formatErrorForOutput(context, e.requestError, next.startLocation)
            }
            AppUtils.runOnUiThread {
                if (request === next) {
                    table = loaded
                    message = error
                    if (view != null) show()
                }
            }
        }.start()
    }

    private fun show() {
        val entries = table?.entries ?: emptyList()
        listView?.adapter = EntryAdapter(entries, this)
        emptyView?.text = message ?: getString(R.string.haf_error_stationtable_empty, request.startLocation?.name ?: "")
        emptyView?.visibility = if (entries.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onEntryClicked(entry: StationTableEntry) {
    }

    private class EntryAdapter(private val entries: List<StationTableEntry>, private val listener: StationTableActionListener) :
        RecyclerView.Adapter<EntryAdapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val time: TextView = view.requireViewById(R.id.text_stationtable_time)
            val line: TextView = view.requireViewById(R.id.text_stationtable_line)
            val direction: TextView = view.requireViewById(R.id.text_stationtable_direction)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.haf_view_stationtable_entry_row, parent, false))

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = entries[position]
            holder.time.text = entry.timeText
            holder.line.text = entry.lineName
            holder.direction.text = entry.direction
            holder.itemView.setOnClickListener { listener.onEntryClicked(entry) }
        }
    }

    companion object {
        private const val ARG_REQUEST = "de.talnolor.stationtable.REQUEST"
        private const val ARG_OFFLINE = "de.talnolor.stationtable.OFFLINE"

        @JvmStatic
        fun create(params: StationTableRequestParams, offline: Boolean) = StationTableScreen().apply {
            arguments = Bundle().apply {
                putString(ARG_REQUEST, params.serialize(0))
                putBoolean(ARG_OFFLINE, offline)
            }
        }
    }
}
