/*
 * Shows the tariff list for one of four sources: a connection, a location, a tariff info box or
 * tariff search parameters. onAttach reads the arguments and picks the first source present, then
 * sets a matching loader, header adapter and screen view model. It also watches the loader's
 * filter setup to rebuild the filter rows. onCreateView binds the views to the view model's live
 * data and starts the first load. The lateinit fields must be set in onAttach before onCreateView
 * uses them, and the filter-row code reads filterContainer, which only onCreateView assigns.
 */
package de.talnolor.tariff

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.TariffVariant
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandableHeaderView
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.UiUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getLocation
import talnolor.BackPressedCallback
import talnolor.ConnectionHeaderAdapter
import talnolor.ConnectionRequest
import talnolor.ConnectionTariffViewModel
import talnolor.EmptyHeaderAdapter
import talnolor.ExternalLinkResolver
import talnolor.FilterConfigException
import talnolor.InfoBoxHeaderAdapter
import talnolor.InfoBoxTariffLoader
import talnolor.InfoBoxTariffViewModel
import talnolor.JsonFormat
import talnolor.LocationHeaderInflater
import talnolor.LocationTariffLoader
import talnolor.LocationTariffViewModel
import talnolor.MessageClickListener
import talnolor.MessageListAdapter
import talnolor.MessageListConfigs
import talnolor.JsonParser
import talnolor.Params2
import talnolor.RequestParams2
import talnolor.Screen
import talnolor.bindEnabled
import talnolor.bindVisibility
import talnolor.SearchTariffLoader
import talnolor.SearchTariffViewModel
import talnolor.SelectionFilterClickListener
import talnolor.SwitchFilterCheckedListener
import talnolor.TariffFilterSelectionListener
import talnolor.TariffFilterViewBuilder
import talnolor.TariffFilterSetup
import talnolor.TariffFilterViewModel
import talnolor.TariffHeaderAdapter
import talnolor.TariffLoader
import talnolor.TariffRequestParams
import talnolor.TariffScreenViewModel
import talnolor.getFilterLabel
import talnolor.getFilterOptionLabels
import talnolor.provideTalnolorViewNavigation
import java.io.StringReader
import java.util.Locale

/**
 * Screen showing the list of tariffs for a connection, a location, tariff info boxes or tariff request parameters.
 */
class TariffListScreen : Screen(), TariffFilterSelectionListener {

    /**
     * Read once when the screen is constructed; onCreateView uses it to choose between the simple
     * and default tariff theme styles.
     */
    private val isSimpleTariffLayout =
        MainConfig.instance.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE

    /**
     * Set in onAttach to match the source; onCreateView inflates it into the header_container view
     * stub.
     */
    private lateinit var headerAdapter: TariffHeaderAdapter

    /**
     * view model for handling the tariff data
     */
    private lateinit var tariffScreenViewModel: TariffScreenViewModel

    /**
     * Loader for the chosen source. Its filterSetup is observed in onAttach, and load() is called
     * when the view is created, on swipe refresh and from the refresh menu action.
     */
    private lateinit var tariffLoader: TariffFilterViewModel

    /**
     * Created the first time refreshAvailable reports true and then reused; the isInitialized
     * check tells whether it exists yet.
     */
    private lateinit var refreshMenuAction: RefreshMenuAction

    /**
     * View references are nullable because onCreateView assigns them, after onAttach has already
     * registered observers.
     */
    private var headerView: ExpandableHeaderView? = null
    private var filterContainer: ViewGroup? = null
    private var progressBar: ProgressBar? = null
    private var tariffRecyclerView: RecyclerView? = null
    private var tariffAdapter: TariffListAdapter? = null
    private var upperMessageList: CustomListView? = null
    /**
     * Latest filter setup emitted by the loader; stays null until the first emission, and while it
     * is null filter selections are ignored and the list gets no filter state.
     */
    private var tariffData: TariffFilterSetup? = null

    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var variantSelectionLayout: LinearLayout? = null
    private var variantSpinner: Spinner? = null

    init {
        setTitle(R.string.haf_nav_title_tariff)
        hasMenuActions = true
    }

    /**
     * Starts disabled; onAttach enables it only for modal screens, and then a back press finishes
     * the whole activity.
     */
    private val backPressCallback = object : BackPressedCallback(false) {
        override fun handleBackPress() {
            requireActivity().finish()
        }
    }

    /**
     * Stores the chosen option under the filter's category, persists it for persistent filters,
     * tracks the choice and refreshes the adapter items. For example, category "CLASS" with
     * options ["1", "2"] and index 1 gives selections["CLASS"] = "2" and a tracking type of
     * "class". The option at that index must be a String or the cast throws.
     */
    override fun onTariffFilterSelected(filter: TariffFilter, index: Int) {
        tariffData?.state?.let {
            val option = filter.options[index] as String
            it.selections[filter.category] = option
            if (filter.isPersistent) {
                it.store.persist(filter.category, option)
            }
        }
        Webbug.trackEvent("tarifffilter-selected", Webbug.KeyValue("type", filter.category.lowercase(Locale.getDefault())))
        tariffAdapter?.updateItems()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val arguments = this.arguments

        if (arguments != null) {
            val connectionParams = arguments.getString("de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION")
            val location = arguments.getLocation("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION")
            val infoBoxSerializer = TariffInfoBox.serializer()
            val trfInfoBoxParcel = arguments.getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX")
            // A JsonParcel can carry an already built object, which is cast, or JSON text in a
            // bundle, which is decoded with the TariffInfoBox serializer; missing JSON text yields
            // no info box.
            val trfInfoBox: TariffInfoBox? = if (trfInfoBoxParcel != null) {
                when (val content = trfInfoBoxParcel.content) {
                    is JsonParcel.Payload.FromGsonable<*> -> content.data as TariffInfoBox
                    is JsonParcel.Payload.FromSerializableX<*> -> content.data as TariffInfoBox
                    is JsonParcel.Payload.FromBundle -> content.json?.let { JsonFormat.Default.decode(infoBoxSerializer, it) }
                }
            } else {
                null
            }
            val trfSearchParams = arguments.getParcelable<TariffRequestParams>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS")
            val modal = arguments.getBoolean("de.talnolor.tariff.TariffListScreen.EXTRA_MODAL")

            // The modal flag defaults to false when absent, so the back callback stays off.
            backPressCallback.setEnabled(modal)

            // Sources are checked in a fixed order (connection, location, info box, search
            // parameters), and the first one present wins even when several were supplied.
            when {
                connectionParams != null -> {
                    // connection passed along with screen

                    val connectionRequest = RequestParams2.deserialize(arguments.getString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS")) as ConnectionRequest
                    // The connection argument is JSON text parsed into an object. EXTRA_REQ_PARAMS
                    // must deserialize to a ConnectionRequest, otherwise the cast throws.
                    val screenParams = Params2(JsonParser.parse(StringReader(connectionParams)).asJsonObject)

                    tariffLoader = TariffLoader(
                        this, requireContext(), provideTalnolorViewNavigation(), screenParams
                    )

                    headerAdapter = ConnectionHeaderAdapter(screenParams, connectionRequest)
                    tariffScreenViewModel = ConnectionTariffViewModel(tariffLoader)
                }
                location != null -> {
                    // location passed along with screen

                    val tariff = location.tariff
                    // The location must carry a tariff; a null tariff makes the !! throw.
                    tariffLoader = LocationTariffLoader(requireContext(), provideTalnolorViewNavigation(), tariff!!)
                    headerAdapter = LocationHeaderInflater(requireContext(), location)
                    tariffScreenViewModel = LocationTariffViewModel(tariffLoader)
                }
                trfInfoBox != null -> {
                    // trfInfoBox passed along with screen's arguments

                    val groupDefSerializer = TariffInfoBoxGroupDefinition.serializer()
                    val trfInfoBoxGroupDefParcel = arguments.getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF")
                    val trfInfoBoxGroupDef: TariffInfoBoxGroupDefinition? = if (trfInfoBoxGroupDefParcel != null) {
                        when (val content = trfInfoBoxGroupDefParcel.content) {
                            is JsonParcel.Payload.FromGsonable<*> -> content.data as TariffInfoBoxGroupDefinition
                            is JsonParcel.Payload.FromSerializableX<*> -> content.data as TariffInfoBoxGroupDefinition
                            is JsonParcel.Payload.FromBundle -> content.json?.let { JsonFormat.Default.decode(groupDefSerializer, it) }
                        }
                    } else {
                        null
                    }

                    // the group definition is only used when swipeable boxes are enabled
                    val grpDef = if (!MainConfig.instance.getBoolean("TARIFFSCREEN_SWIPABLE_BOXES", false)) null else trfInfoBoxGroupDef
                    // One object serves as the header adapter and also supplies the infoBoxes list
                    // that the loader and the view model share.
                    val packedTrfInfoBox = InfoBoxHeaderAdapter(trfInfoBox, grpDef)
                    val infoBoxLoader = InfoBoxTariffLoader(requireContext(), packedTrfInfoBox.infoBoxes).also { tariffLoader = it }
                    tariffScreenViewModel = InfoBoxTariffViewModel(infoBoxLoader, packedTrfInfoBox.infoBoxes)
                    headerAdapter = packedTrfInfoBox
                }
                trfSearchParams != null -> {
                    // Screen opened with tariff request parameters for non-connection scenario
                    headerAdapter = EmptyHeaderAdapter()
                    // The search loader also gets the modal flag; also() stores it as tariffLoader
                    // while keeping the concrete type for the view model.
                    val searchLoader = SearchTariffLoader(requireActivity(), this, provideTalnolorViewNavigation(), trfSearchParams, modal).also { tariffLoader = it }
                    tariffScreenViewModel = SearchTariffViewModel(searchLoader)
                }
                else -> {
                    // insufficient screen parameters provided

                    throw IllegalArgumentException("Insufficient screen parameters provided")
                }
            }
        }

        // Registered with this screen as lifecycle owner, so the callback is removed together with
        // the screen.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
        // Tied to the screen's lifecycle, not the view's. Each emission stores the setup and
        // rebuilds the filter rows only if tariffs are already loaded. It then always rebuilds the
        // list, so the filter state reaches the adapter.
        tariffLoader.filterSetup.observe(this) {
            tariffData = it

            tariffScreenViewModel.tariffs.value?.let { data ->
                val tariffFilterData = it.config
                val tariffFilterState = it.state
                val groups = data.groups
                val filterViewBuilder = TariffFilterViewBuilder(groups, tariffFilterData, tariffFilterState, this)

                var hasFilter = false
                // Filter rows are built only when the first group's first tariff has at least one
                // fare; otherwise hasFilter stays false and the filter header is hidden.
                if (groups.isNotEmpty() && groups[0].tariffs.isNotEmpty() && groups[0].tariffs[0].fares.isNotEmpty()) {
                    val filterContainer = filterContainer!!
                    // Clearing first keeps repeated filter-setup emissions from stacking duplicate
                    // rows.
                    filterContainer.removeAllViews()
                    val filterInflater = LayoutInflater.from(filterContainer.context)
                    for (tariffFilterSection in tariffFilterData.getFilterRows()) {
                        // Empty sections add no row and do not count toward hasFilter.
                        if (tariffFilterSection.isEmpty()) {
                            continue
                        }
                        val row = filterInflater.inflate(R.layout.haf_tariff_filter_row, filterContainer, false) as ViewGroup
                        for (tariffFilter in tariffFilterSection) {
                            when (tariffFilter.appearance) {
                                TariffFilter.Appearance.SELECT -> {
                                    val rowContent = filterInflater.inflate(R.layout.haf_tariff_filter_selection, row, false)
                                    row.addView(rowContent)

                                    val tv: TextView = rowContent.requireViewById(R.id.text_tariff_filter_label)
                                    tv.text = tv.context.getFilterLabel(tariffFilter)

                                    val labels = filterInflater.context.getFilterOptionLabels(tariffFilter)
                                    val labelsContent: TextView = rowContent.requireViewById(R.id.text_tariff_filter_value)
                                    // The value text is the label at the index currently selected
                                    // in the filter state.
                                    labelsContent.text = labels[tariffFilterState.selectedIndex(tariffFilter)]
                                    // The listener gets the builder and the value view so it can
                                    // show and update the choice.
                                    rowContent.setOnClickListener(SelectionFilterClickListener(filterViewBuilder, tariffFilter, labelsContent, labels))
                                }

                                TariffFilter.Appearance.SWITCH -> {
                                    val rowContent: RadioGroup = filterInflater.inflate(R.layout.haf_tariff_filter_switch, row, false) as RadioGroup
                                    row.addView(rowContent)

                                    // A switch has exactly two radio buttons, so any other option
                                    // count throws FilterConfigException out of the observer.
                                    if (tariffFilter.options.size != 2) {
                                        throw FilterConfigException("filter ${tariffFilter.category} has an invalid number of options for appearance SWITCH")
                                    }
                                    val labels = filterInflater.context.getFilterOptionLabels(tariffFilter)

                                    // Each of the two buttons gets its label and a content
                                    // description looked up by a lowercased resource name, with -1
                                    // as the last argument. For example, category "CLASS" and
                                    // option "FIRST" give
                                    // "haf_tariff_filter_option_desc_class_first".
                                    for (i in 0..1) {
                                        val switch: RadioButton = rowContent.requireViewById(TariffFilterViewBuilder.SWITCH_BUTTON_IDS[i])
                                        switch.text = labels[i]
                                        switch.contentDescription = TalnolorTextUtils.getResourceStringByName(switch.context,
                                            String.format("haf_tariff_filter_option_desc_%s_%s", tariffFilter.category, tariffFilter.options[i]).lowercase(Locale.getDefault()), -1)
                                    }

                                    // The initial check happens before the listener is attached,
                                    // so it does not reach SwitchFilterCheckedListener.
                                    rowContent.check(TariffFilterViewBuilder.SWITCH_BUTTON_IDS[tariffFilterState.selectedIndex(tariffFilter)])
                                    rowContent.setOnCheckedChangeListener(SwitchFilterCheckedListener(filterViewBuilder, tariffFilter))
                                }

                                else -> {}
                            }
                        }
                        // The row is added and hasFilter set for every non-empty section, even
                        // when its filters have an appearance other than SELECT or SWITCH and so
                        // contribute no views.
                        filterContainer.addView(row)
                        hasFilter = true
                    }
                }

                // The header with the filter rows is visible only when at least one row was added.
                ViewUtils.setVisible(headerView, hasFilter)
            }

            // Runs even when no tariffs are loaded yet, so the list also reflects a null data
            // state.
            updateTariffList()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The style is forced onto the theme before inflating, so the layout's attributes resolve
        // against the chosen tariff style.
        requireContext().theme.applyStyle(
            if (isSimpleTariffLayout) R.style.HaConTheme_SimpleTariff else R.style.HaConTheme_DefaultTariff, true)

        val rootContainer: ViewGroup = inflater.inflate(R.layout.haf_screen_tariff_list, container, false) as ViewGroup
        tariffRecyclerView = rootContainer.findViewById(R.id.list_tariff_view)
        progressBar = rootContainer.findViewById(R.id.progress_load_tariffs)
        filterContainer = rootContainer.findViewById(R.id.container_tariff_filters)
        upperMessageList = rootContainer.findViewById(R.id.rt_upper_message_list)
        swipeRefreshLayout = rootContainer.findViewById(R.id.swipe_refresh)
        variantSelectionLayout = rootContainer.findViewById(R.id.tariff_variant_selection)
        variantSpinner = rootContainer.findViewById(R.id.spinner_selected_tariff_variant)

        headerView = rootContainer.findViewById(R.id.header_tariff_filters)
        // The first listener lets the header react to the recycler view; the second only tracks
        // expand and collapse events.
        headerView?.listeners?.add(ExpandableHeaderView.RecyclerViewListener(tariffRecyclerView))
        headerView?.listeners?.add(TariffHeaderListener())

        // The header adapter chosen in onAttach supplies the header content through this stub.
        headerAdapter.inflateHeader(rootContainer.requireViewById<ViewStub>(R.id.header_container))

        // New tariff data rebuilds the list only. The filter rows are rebuilt only when the filter
        // setup emits.
        tariffScreenViewModel.tariffs.observe(viewLifecycleOwner) {
            updateTariffList()
        }

        bindVisibility(progressBar, tariffScreenViewModel.progressVisible)
        bindVisibility(tariffRecyclerView, tariffScreenViewModel.listVisible)
        bindVisibility(variantSelectionLayout, tariffScreenViewModel.variantSelectionVisible)
        // Swipe refresh is enabled or disabled by the view model's refreshEnabled state.
        bindEnabled(swipeRefreshLayout, tariffScreenViewModel.refreshEnabled)

        tariffScreenViewModel.refreshing.observe(viewLifecycleOwner) { isRefreshing: Boolean ->
            swipeRefreshLayout?.isRefreshing = isRefreshing
        }

        // A swipe reloads through the same loader that produced the current data.
        swipeRefreshLayout?.setOnRefreshListener { tariffLoader.load() }
        variantSpinner?.onItemSelectedListener = TariffVariantSelectedListener(tariffScreenViewModel)

        // Loads each time the view is created, including after the view is recreated.
        tariffLoader.load()

        // Adds the refresh action while refresh is available and removes it when availability
        // turns false or null; it is removed only if it was ever created.
        tariffScreenViewModel.refreshAvailable.observe(viewLifecycleOwner) { isRefreshAvailable ->
            val currentlyAvailable = this::refreshMenuAction.isInitialized
            if (isRefreshAvailable == true) {
                if (!currentlyAvailable) {
                    refreshMenuAction = RefreshMenuAction(0) {
                        tariffLoader.load()
                    }
                }
                addMenuAction(refreshMenuAction)
            } else {
                if (currentlyAvailable) {
                    removeMenuAction(refreshMenuAction)
                }
            }
        }

        // The message goes to the current adapter. It is shown as a toast too when the adapter
        // asks for that and the message is not empty.
        tariffScreenViewModel.message.observe(viewLifecycleOwner) { message: String? ->
            tariffAdapter?.message = message
            tariffAdapter?.updateItems()
            if (tariffAdapter?.showMessageAsToast == true && !message.isNullOrEmpty()) {
                UiUtils.showToast(requireContext(), message)
            }
        }

        // The spinner is filled only when some variant has a null key, and the first such entry is
        // preselected. For example, keys ["A", null, "B"] give preselectIndex 1. If every key is
        // present, the spinner keeps its previous state.
        tariffScreenViewModel.variants.observe(viewLifecycleOwner) { vars: List<TariffVariant>? ->
            val hasMissingVars = vars?.any { it.key == null } ?: false
            var preselectIndex = -1

            if (hasMissingVars && vars != null) {
                var missingVarIdx = 0

                index@ for (sqVar in vars) {
                    if (sqVar.key == null) {
                        preselectIndex = missingVarIdx
                        break@index
                    }

                    ++missingVarIdx
                }

                val variantAdapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item, vars)
                variantSpinner?.apply {
                    adapter = variantAdapter
                    setSelection(preselectIndex)
                }
            }
        }

        // The spinner and the variant error text follow their own view-model flags, separately
        // from variantSelectionLayout.
        bindVisibility(variantSpinner, tariffScreenViewModel.variantSpinnerVisible)
        val requiredVarSelectionErr = rootContainer.findViewById<View>(R.id.text_variant_selection_error)
        bindVisibility(requiredVarSelectionErr, tariffScreenViewModel.variantErrorVisible)

        return rootContainer
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tariff-overview")
    }

    /**
     * Each call builds a new message adapter and a new tariff adapter from the current data and
     * replaces the old ones. The upper message list is hidden when its adapter has no items.
     */
    private fun updateTariffList() {
        val data = tariffScreenViewModel.tariffs.value
        val listConfigs = MessageListConfigs.getInstance(context)
        upperMessageList?.let { listView ->
            listView.setAdapter(MessageListAdapter(context, listConfigs.getConfig("TariffDetailsHeader"), data))
            listView.setOnItemClickListener(MessageClickListener(context))
            listView.visibility = if (listView.adapter.count > 0) View.VISIBLE else View.GONE
        }

        // Filter state goes to the list only when a setup exists and its applyFilters flag is set;
        // the list mode comes from TARIFFSCREEN_TARIFF_LIST_MODE and defaults to GROUPED.
        val filterSetup = tariffData
        tariffAdapter = TariffListAdapter(
            context,
            data,
            true,
            if (filterSetup != null && filterSetup.applyFilters) filterSetup.state else null,
            TariffActionHandler(requireActivity(), provideTalnolorViewNavigation()),
            MainConfig.instance.getEnumValue("TARIFFSCREEN_TARIFF_LIST_MODE", MainConfig.TariffListMode.GROUPED),
            this
        )
        tariffRecyclerView?.adapter = tariffAdapter
    }

    /** Opens a link of the list (a fare's content page), tracked as [trackingKey]. */
    fun openExternalLink(link: ExternalLink, trackingKey: String) =
        ExternalLinkResolver.open(requireActivity(), link, provideTalnolorViewNavigation(), trackingKey)

    /**
     * Tracks the filter header's expand and collapse, using the same event name with a state
     * value.
     */
    internal class TariffHeaderListener : ExpandableHeaderView.ExpandListener {
        override fun onExpanded() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.KeyValue("state", "expanded"))
        }

        override fun onCollapsed() {
            Webbug.trackEvent("tarifffilter-expand-pressed", Webbug.KeyValue("state", "collapsed"))
        }
    }

    /**
     * Reloads search results when the user picks a different variant. The first variant with a
     * null key acts as a placeholder, so the preselection made in onCreateView starts no load.
     */
    internal class TariffVariantSelectedListener(
        private val tariffScreenViewModel: TariffScreenViewModel
    ) : AdapterView.OnItemSelectedListener {

        /**
         * For example, with keys [null, "A"], position 0 matches missingIdx 0 and nothing happens.
         * Position 1 selects "A" and reloads only if the request's variant is not already "A".
         */
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            var variantEntriesLoaded = false
            val tariffVariants = tariffScreenViewModel.variants.value

            if (tariffVariants != null) {
                var missingIdx = -1

                index@ for (idx in tariffVariants.indices) {
                    if (tariffVariants[idx].key == null) {
                        missingIdx = idx
                        break@index
                    }
                }

                variantEntriesLoaded = (position == missingIdx)
            }

            if (!variantEntriesLoaded) {
                val selectedVariant = tariffScreenViewModel.variants.value?.get(position)?.key

                // Only a SearchTariffLoader reacts to variant changes; other loaders ignore the
                // selection.
                when (val lastLoader = tariffScreenViewModel.loader) {
                    is SearchTariffLoader -> {
                        if (lastLoader.requestParams.variant != selectedVariant) {
                            lastLoader.requestParams.variant = tariffScreenViewModel.variants.value?.get(position)?.key
                            lastLoader.load()
                        }
                    }
                }
            }
        }

        /**
         * Clearing the selection leaves the request variant unchanged.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

}
