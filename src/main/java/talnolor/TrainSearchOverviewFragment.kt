/*
 * Lists train search results backed by TrainSearchOverviewViewModel. onCreateView hooks the
 * adapter and item clicks to the list, observes the busy state, results and journey events, and
 * then reads the serialized request from the arguments to start the first load and set the header.
 * Load errors appear as formatted text in the adapter's status view. Tapping a result or receiving
 * a journey event opens the journey details screen, and compact events first go back one screen.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent

class TrainSearchOverviewFragment : BaseScreenFragment() {

    init {
        setTitle(R.string.haf_nav_title_trainsearch)
        keepTitleBar = true
    }

    /**
     * Created on first access because it needs the fragment's context, so it must not be touched
     * before the fragment is attached.
     */
    private val adapter: TrainSearchAdapter by lazy { TrainSearchAdapter(requireContext()) }

    /**
     * The view model lives in this fragment's own store, but it is built with the activity's
     * default factory.
     */
    private val viewModel: TrainSearchOverviewViewModel by createViewModelLazy(
            TrainSearchOverviewViewModel::class,
            { viewModelStore },
            factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(
                R.layout.haf_screen_train_search_overview,
                container,
                false
        )

        // The non-null assertion throws if the layout has no list with this ID.
        val listTrainSearchResult = view.findViewById<ListView>(R.id.list_train_search_result)!!
        listTrainSearchResult.adapter = adapter
        listTrainSearchResult.onItemClickListener = TrainSearchItemClickListener()

        // A null busy value is treated as not busy.
        viewModel.isBusy.observe(viewLifecycleOwner) { isBusy ->
            adapter.statusView.setProgressMode(isBusy == true)
        }

        // A successful result replaces the adapter items. On failure, a RequestErrorException
        // supplies its own request error, and any other exception becomes an UNKNOWN error
        // carrying the exception message.
        viewModel.eventsData.observe(viewLifecycleOwner) { result ->
            try {
                adapter.items = result.getOrThrow()
            } catch (e: Exception) {
                adapter.statusView.setText(ErrorMessageFormatter.formatErrorForOutput(requireContext(), (e as? RequestErrorException)?.requestError ?: RequestError(RequestError.ErrorCode.UNKNOWN, e.message, null)))
            }
        }

        viewModel.journeyEvent.observeEvent(viewLifecycleOwner) {
            showJourney(it, false)
        }

        viewModel.compactJourneyEvent.observeEvent(viewLifecycleOwner) {
            showJourney(it, true)
        }

        bindVisibility(view.findViewById<View>(R.id.text_offline)!!, viewModel.offline)

        // If the request parameters cannot be deserialized into a request, nothing is loaded and
        // the header keeps its layout text.
        ParamsSerializer.deserialize(TrainSearchRequest::class.java, requireArguments().getString("request_params"))?.let {
            val offline = requireArguments().getBoolean("offline")
            // The flag is stored in the view model, so when the view is recreated the trains are
            // not loaded a second time.
            if (viewModel.loadPending) {
                viewModel.loadPending = false

                viewModel.loadTrains(it, offline)
            }

            val tvHeader = view.findViewById<TextView>(R.id.header_trainsearch_overview)!!
            tvHeader.text = requireContext().getString(R.string.haf_trainsearch_overview_header, it.getProductName())
        }

        return view
    }

    private fun showJourney(journey: Journey, compactPath: Boolean) {
        val naviScreenFacadeController = ScreenNavigators.from(this)

        // Going back first makes the details screen take the place of this overview instead of
        // stacking on top of it.
        if (compactPath) {
            naviScreenFacadeController.navigateBack()
        }

        naviScreenFacadeController.show(JourneyDetailsScreen.newInstance(journey, null), 7)
    }

    inner class TrainSearchItemClickListener : AdapterView.OnItemClickListener {
        /**
         * Positions whose item is not a Journey are ignored.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            (adapter.getItem(position) as? Journey)?.let {
                showJourney(it, false)
            }
        }
    }
}
