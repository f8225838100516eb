/*
 * Shows the station board of one request as a fragment. The request travels in the arguments as a
 * serialized string, is restored in onCreate and seeds a StationTableViewModel, which does the
 * loading. onViewCreated wires the list adapter, the departure and arrival tabs, the grouping
 * checkbox and the product filter bar to that view model. It redraws the list, the empty text and
 * the earlier button each time tableData changes. Tapping an entry loads its journey in the view's
 * lifecycle scope and opens its details.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils
import kotlinx.coroutines.launch
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import de.talnolor.android.R
import de.talnolor.location.stationtable.view.ProductFilterBar

/** Hears a tap on a station board entry (it leads to the entry's journey). */
interface StationTableActionListener : StationTableAdapter.StationTableClickListener {
    fun onEntryClicked(entry: StationTableEntry)
}

/** Makes the screen that shows the station board of a request. */
object StationScreenFactory {
    /**
     * Hands the request and the offline flag to StationTableScreen.create.
     */
    @JvmStatic
    fun createStationScreen(location: de.talnolor.data.Location?, params: StationTableRequestParams, showInfo: Boolean, offline: Boolean): BaseFragment =
        StationTableScreen.create(params, offline)
}

/**
 * The station board of a request: its departures or arrivals (switchable) in time order, one row each or
 * grouped by product and line, filtered by the products picked in the filter bar, with a later button; or
 * the app's message when there are none.
 */
class StationTableScreen : BaseFragment(), StationTableActionListener {

    /**
     * The request last loaded from this screen; onCreate restores it and reload replaces it with
     * each new copy.
     */
    lateinit var request: StationTableRequestParams
    var optionsEnabled = true
    lateinit var viewModel: StationTableViewModel
    var adapter: StationTableAdapter? = null
    var recyclerView: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The double bang makes a fragment without a deserializable ARG_REQUEST throw here; create
        // and createArguments both set that key.
        request = RequestParams2.deserialize(StationTableRequestParams::class.java, requireArguments().getString(ARG_REQUEST))!!
        val application = requireActivity().application
        // ViewModelProvider keeps one instance per fragment across configuration changes, so the
        // initializer with the restored request runs only when none exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory { initializer { StationTableViewModel(application, request) } })[StationTableViewModel::class.java]
        setTitle(request.startLocation?.name)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_stationtable, container, false)

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        val emptyView = root.requireViewById<TextView>(R.id.text_stationtable_empty)
        val listView = root.requireViewById<RecyclerView>(R.id.list_stationtable).apply { layoutManager = LinearLayoutManager(context) }
        val filterBar = root.requireViewById<ProductFilterBar>(R.id.product_filter_bar)
        val grouped = root.requireViewById<CheckBox>(R.id.check_stationtable_grouped)
        val earlier = root.requireViewById<View>(R.id.button_earlier)
        // The footer options call back with true for later and false for earlier, which map to the
        // view model's two page loads.
        val adapter = StationTableAdapter(requireContext(), viewLifecycleOwner, false, StationTableOptions { later ->
            if (later) viewModel.loadLater() else viewModel.loadEarlier()
        }, this)
        this.adapter = adapter
        adapter.loadState = viewModel.loadState
        // The earlier button goes through the same footer callback with false, so it ends in
        // loadEarlier.
        earlier.setOnClickListener { adapter.footer.options.loadMore(false) }
        listView.adapter = adapter
        recyclerView = listView

        val departures = root.requireViewById<RadioButton>(R.id.tab_stationtable_departures)
        val arrivals = root.requireViewById<RadioButton>(R.id.tab_stationtable_arrivals)
        // The checked tab matches the request's direction. The listeners are set only after this,
        // so the initial check does not trigger a load.
        departures.isChecked = viewModel.requestParams.departure
        arrivals.isChecked = !viewModel.requestParams.departure
        // Each listener acts only when its button turns checked, so the callback for the button
        // being unchecked does nothing.
        departures.setOnCheckedChangeListener { _, checked -> if (checked) reload(true) }
        arrivals.setOnCheckedChangeListener { _, checked -> if (checked) reload(false) }
        // Grouping starts from the app config key STATIONTABLE_GROUPED, false when it is not set.
        grouped.isChecked = AppConfig.instance.getBoolean("STATIONTABLE_GROUPED", false)
        adapter.isGrouped = grouped.isChecked
        // Toggling grouping feeds the current tableData in again, so the adapter redraws in the
        // new layout without a new request.
        grouped.setOnCheckedChangeListener { _, checked ->
            adapter.isGrouped = checked
            adapter.setTableData(viewModel.tableData.value)
        }

        viewModel.stationTable.observe(viewLifecycleOwner) { table ->
            val available = table?.entries?.fold(0) { mask, entry -> mask or entry.productClass } ?: 0
            filterBar.setAvailableProducts(available, ProductFilterOptionsProvider.Config(ProductFilters.Group.STB_FILTER))
        }
        // A new selection writes productMask, which the view model's tableData mediator turns into
        // a new subset.
        filterBar.setSelectionChangedListener { products -> viewModel.productMask.value = products }
        viewModel.loadState.observe(viewLifecycleOwner) { adapter.updateScrollState() }
        viewModel.tableData.observe(viewLifecycleOwner) { data ->
            adapter.isFilterActive = (viewModel.productMask.value ?: 0) != 0
            adapter.setTableData(data)
            val message = viewModel.errorMessage.value
            emptyView.text = message
            // The empty text shows only when there is no data and an error message exists; with
            // data the list shows instead.
            emptyView.visibility = if (data == null && message != null) View.VISIBLE else View.GONE
            listView.visibility = if (data == null) View.GONE else View.VISIBLE
            // The earlier button shows only when the data says earlier entries can be loaded.
            earlier.visibility = if (data?.canLoadEarlier == true) View.VISIBLE else View.GONE
        }
    }

    /** Loads the board anew as it shows now. */
    fun reload() = reload(viewModel.requestParams.departure)

    /** Loads the board anew, as departures or arrivals. */
    fun reload(departure: Boolean) {
        // Copies the view model's request rather than changing it, because the view model compares
        // requests by identity to drop results of older loads.
        val next = StationTableRequestParams(viewModel.requestParams)
        next.departure = departure
        request = next
        viewModel.load(next)
    }

    /** Loads the entry's journey and shows its details at this station. */
    override fun onEntryClicked(entry: StationTableEntry) {
        // Entries without a journey id do nothing.
        val jid = entry.journeyId ?: return
        val navigator = ScreenNavigator.from(this)
        val station = viewModel.requestParams.startLocation
        val context = requireContext()
        viewLifecycleOwner.lifecycleScope.launch {
            JourneyRepository(context).loadJourney(jid).onSuccess { journey ->
                val refStop = journey.allStops?.stops?.firstOrNull { it.location.name == station?.name }
                navigator.showFragment(JourneyDetailsScreen.newInstance(journey, refStop), 7)
            }.onFailure { e ->
                val error = (e as? RequestErrorException)?.requestError ?: RequestError(RequestError.ErrorCode.UNKNOWN, e.message, null)
                UiUtils.showToast(context, ErrorMessageFormatter.formatErrorForOutput(context, error, station))
            }
        }
    }

    companion object {
        private const val ARG_REQUEST = "de.talnolor.stationtable.REQUEST"
        private const val ARG_OFFLINE = "de.talnolor.stationtable.OFFLINE"

        @JvmStatic
        fun create(params: StationTableRequestParams, offline: Boolean) = StationTableScreen().apply {
            arguments = Bundle().apply {
                // The request is stored as its serialized string; onCreate turns it back with
                // deserialize.
                putString(ARG_REQUEST, params.serialize(0))
                putBoolean(ARG_OFFLINE, offline)
            }
        }

        /**
         * The arguments of the board of [location] embedded in a map flyout: departures from [filter]'s
         * time (null: now); [countdown] and [grouped] are the flyout's display options.
         */
        @JvmStatic
        fun createArguments(embedded: Boolean, location: de.talnolor.data.Location, filter: de.talnolor.data.DepartureFilter?,
                            countdown: Boolean, grouped: Boolean, offline: Boolean) = Bundle().apply {
            // Stored under the same key as create's request, so onCreate reads both the same way.
            putString(ARG_REQUEST, StationTableRequestParams(location, filter, true).serialize(0))
            putBoolean(ARG_OFFLINE, offline)
        }
    }
}

/** The station board as a map flyout embeds it. */
typealias StationTableFragment = StationTableScreen
