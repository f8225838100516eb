/*
 * Shows the result of a connection search and lets the user refine, sort, refresh and pin it. The
 * fragment arguments are read lazily into request parameters, an offline flag and an optional
 * alarm id. onViewCreated wires menu actions, header, push controls, group toggles and sort
 * controls to LiveData of two view models, then starts the first search if the overview view model
 * holds no request yet. Mutable state is kept in the view models; the fragment only mirrors the
 * latest request parameters for menu actions and tracking. The alarm id decides whether the
 * alarm's pause switch and flag texts apply.
 */
package talnolor

import android.content.pm.ShortcutManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R
import de.talnolor.app.ConnectionGroupStates
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.app.menu.actions.SimpleMenuAction
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration
import de.talnolor.tracking.Webbug
import de.talnolor.trm.TrmLocationType
import de.talnolor.ui.view.BufferedSwipeRefreshLayout
import de.talnolor.ui.view.ConnectionOverviewHeaderView
import de.talnolor.ui.view.ConnectionSortButtonsLayout
import de.talnolor.ui.view.ConnectionSortDropdownLayout
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.RecyclerViewDecorations
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.livedata.observeNonNull
import de.talnolor.utils.material.SwipeRefreshLayoutUtils
import kotlinx.coroutines.launch
import java.util.Collections

/**
 * The Fragment for showing the connection search requests response
 */
class ConnectionOverviewFragment : ScreenFragment() {

    /**
     * Built on first access, which needs the fragment to be attached because requireActivity
     * throws otherwise.
     */
    val overviewViewModel: ConnectionOverviewViewModel by lazy {
        ConnectionOverviewViewModel.provide(requireActivity(), this, null)
    }

    /**
     * Parsed once from the JSON that createArguments stores; requireArguments throws without
     * arguments, and the cast throws if the parsed params are not connection params. Serves as the
     * fallback whenever requestParams is still null.
     */
    private val defaultRequestParams: ConnectionRequestParams by lazy {
        BaseRequestParams.fromJson(requireArguments().getString(Arguments.ARG_REQUEST_PARAMS)) as ConnectionRequestParams
    }
    /**
     * Passed to the first search only; later refreshes do not read it.
     */
    private val offlineFlag: Boolean by lazy {
        requireArguments().getBoolean(Arguments.ARG_OFFLINE, false)
    }

    /**
     * Non-null puts the screen in alarm mode: a different tracked screen name, the adapter's alarm
     * flag, a visible pause switch and no interval setup button.
     */
    val aboId: String? by lazy {
        arguments?.getString(Arguments.ARG_OVERVIEW_ABO_ID)
    }

    private val hideAboButtonFlag by lazy {
        arguments?.getBoolean(Arguments.ARG_OVERVIEW_HIDE_ABO_BUTTON) ?: false
    }

    /**
     * Mirrors the overview view model's requestParams observer, so it stays null until the first
     * emission and callers fall back to defaultRequestParams.
     */
    var requestParams: ConnectionRequestParams? = null
    /**
     * Set only when its menu entry is added, so it stays null otherwise and is reached with ?.
     * calls.
     */
    var refreshAction: MenuAction? = null
    var shortcutAction: SimpleMenuAction? = null

    /**
     * Scoped to this fragment, unlike the overview view model.
     */
    val pushViewModel: PushViewModel by viewModels {
        ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().application)
    }

    /** Shows the alarm's stored pause state again. */
    fun updatePauseState(aboId: String) {
        // The observers registered in onViewCreated then refresh the switch, flag list and
        // interval text from the reloaded alarm.
        pushViewModel.loadAbo(aboId)
    }

    override fun getTrmConfig(): TrmConfig {
        // Uses the latest observed request and only falls back to the launch arguments before the
        // first emission.
        val firstRequest = requestParams ?: defaultRequestParams

        return TrmConfig(
            2,
            TrmLocationType.DESTINATION,
            firstRequest.destination
        )
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached here; the fragment manager adds the returned view to the container.
        val view =
            inflater.inflate(R.layout.haf_screen_connection_overview, container, false)
        setTitle(R.string.haf_title_conn_overview)
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(
            requireActivity(),
            if (aboId == null) "tripplanner-overview" else "commuteralarm-trip-overview"
        )

        // Maps every child group id of all configured groups to its stored open state, with a
        // missing state counted as false; duplicate ids keep the last entry. Stays null when
        // groups are disabled, so nothing is tracked.
        val isGroupsClosed = if (overviewViewModel.groupsDisabled) null else {
            OnlineAppConfiguration.requireConnectionGroupConfigurations().groups
                .flatMap(ConnectionGroupConfiguration::children)
                .associate { familyGroup -> familyGroup.id to (ConnectionGroupStates.getInstance().getOpenState(familyGroup.id) ?: false) }
        }
        // A true value is sent with state "opened", a false one with "closed".
        isGroupsClosed?.forEach { (groupName, isClosed) ->
            Webbug.trackEvent(
                "tripplanner-overview-subcluster-*", groupName,
                Webbug.KeyValue("state", if (isClosed) "opened" else "closed")
            )
        }

        AppClosedReminderInfo.getInstance(requireContext()).setHomeScreenShortcutSupported(2)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the menu actions because the penalty editor action and the selected group
        // text both call into this adapter. The tariff callback reads requestParams at click time,
        // so it uses the newest request.
        val connListAdapter = ConnectionOverviewAdapter(
            requireContext(),
            overviewViewModel,
            viewLifecycleOwner,
            aboId != null,
            { connection -> showConnectionDetails(connection) },
            { connection -> provideTalnolorViewNavigation().showFragment(ExternalLinkResolver.tariffListFor(connection, requestParams ?: defaultRequestParams), 7) }
        )
        menuEnabled = true

        // Refresh is offered only online with refresh enabled, and the action is disabled while a
        // request is loading.
        if (MainConfig.instance.appMode != MainConfig.AppMode.OFFLINE && MainConfig.instance.isRefreshEnabled) {
            refreshAction = addMenuAction(RefreshMenuAction(0) {
                refresh()
            })
            overviewViewModel.isLoading.observe(viewLifecycleOwner) { loading ->
                refreshAction?.isEnabled = !loading
            }
        }

        // context!! throws if the fragment is detached; the entry needs both launcher support for
        // pinned shortcuts and the config flag.
        if (context!!.getSystemService(ShortcutManager::class.java)?.isRequestPinShortcutSupported == true &&
            MainConfig.instance.getBoolean("HOMESCREEN_SHORTCUT", false)
        ) {
            shortcutAction = addSimpleMenuAction(
                R.string.haf_shortcut_menu_item,
                15
            ) {
                AppClosedReminderInfo.getInstance(requireContext())
                    .addHomeScreenShortcut(requestParams ?: defaultRequestParams, provideTalnolorViewNavigation())
            }.apply {
                setShowAsActionIfRoom(false)
                // Hidden for requests that carry an alarm; the requestParams observer below keeps
                // this up to date.
                setVisible(requestParams?.abo == null)
            }
        }

        if (MainConfig.instance.getBoolean("PERL_PENALTY_EDITOR_ENABLED", false)) {
            addSimpleMenuAction(
                0,
                R.drawable.haf_ic_edit_push,
                20
            ) {
                connListAdapter.showPenaltyEditor()
            }
        }

        val connListHeader =
            view.findViewById<View>(R.id.layout_connection_list_header)
        // The header stays visible unless the "hide_header" argument is true.
        if (connListHeader != null) {
            ViewUtils.setVisible(
                connListHeader,
                !requireArguments().getBoolean("hide_header")
            )
        }

        // requireViewById throws if the layout lacks this view, unlike the optional findViewById
        // lookups.
        val overviewHeaderView: ConnectionOverviewHeaderView =
            view.requireViewById(R.id.connection_overview_summary_header)

        // the request's options description under the heading
        overviewViewModel.requestParams.observeNonNull(viewLifecycleOwner, ObserverHandler(1, view, this)::onChanged)
        // A second observer on the same LiveData, so both run on each change.
        overviewViewModel.requestParams
            .observeNonNull(viewLifecycleOwner) { params ->
                requestParams = params
                shortcutAction?.setVisible(params.abo == null)
            }

        overviewViewModel.headerData
            .observeNonNull(viewLifecycleOwner) { header ->
                overviewHeaderView.setData(
                    header
                )
            }
        // Loads the alarm state so the push observers below receive their first values.
        aboId?.let { id ->
            // read current state for push to update UI
            pushViewModel.loadAbo(id)
        }
        // lists the active flags of the push abo
        view.findViewById<OptionDescriptionView>(R.id.flag_description)?.let { flagDescription ->
            pushViewModel.activeFlags.observe(viewLifecycleOwner) { activeFlags ->
                val description =
                    getFlagDescription(activeFlags, Collections.unmodifiableList(pushViewModel.flags))
                // An empty description hides the view instead of showing a blank line.
                flagDescription.visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
                flagDescription.setDescriptionText(description)
            }
        }
        // A null alarm sets null text and clears the interval description.
        view.findViewById<TextView>(R.id.text_intervall)?.let { descriptionView ->
            pushViewModel.abo.observe(viewLifecycleOwner) { abo ->
                descriptionView.text = abo?.let { PushIntervalTexts.getDescription(requireContext(), it) }
            }
        }
        // The switch is visible only with an alarm id, so user clicks arrive only when aboId!!
        // below has a value.
        view.findViewById<SwitchMaterial>(R.id.switch_push_pause_today)?.let { pauseTodaySwitch ->
            pauseTodaySwitch.isVisible = aboId != null

            // Setting isChecked in code does not invoke the click listener, so this update does
            // not start another pause request.
            pushViewModel.pausedToday.observe(viewLifecycleOwner) { pausedToday ->
                pauseTodaySwitch.isChecked = pausedToday
            }

            // The listener reads the state the click just produced and applies it in a coroutine
            // tied to the fragment's lifecycle.
            pauseTodaySwitch.setOnClickListener {
                lifecycleScope.launch {
                    updateIntervalAboPauseStatus(pauseTodaySwitch.isChecked, aboId!!)
                }
            }
        }
        // Visibility follows hasPushAbo only when all conditions hold; otherwise it keeps its
        // layout value, while the click listener is set in every case.
        view.findViewById<Button>(R.id.button_push_interval_setup)?.let { intervalButton ->
            if (MainConfig.instance.hasPushFeature(2) && MainConfig.instance.getBoolean(
                    "PUSH_SHOW_INTERVAL_BUTTON_IN_OVERVIEW",
                    false
                ) && !hideAboButtonFlag && aboId == null
            ) {
                overviewViewModel.hasPushAbo.observe(viewLifecycleOwner) { hasAbo ->
                    intervalButton.isVisible = !hasAbo
                }
            }
            intervalButton.setOnClickListener {
                lifecycleScope.launch { intervalAboSetup(overviewViewModel.intervalAboSetup(), this@ConnectionOverviewFragment) }
            }
        }

        overviewViewModel.messageEvent.observeEvent(viewLifecycleOwner) { message ->
            Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
        }

        val availableGroups = overviewViewModel.availableGroups
        // The group toggles appear only in group mode 2 with at least two groups; null entries are
        // skipped when adding.
        if (MainConfig.instance.connectionGroupMode == 2 && availableGroups.size > 1) {
            val connectionGroupsPresenter = ConnectionGroupsPresenter(
                requireContext(),
                overviewViewModel,
                viewLifecycleOwner
            )
            availableGroups
                .forEach { group ->
                    if (group != null) {
                        connectionGroupsPresenter.addGroup(group)
                    }
                }

            val spanCount = connectionGroupsPresenter.columnCount
            val showGroupsAsRow = requireContext().resources.getBoolean(R.bool.haf_connection_group_icon_over_text)
            val forceDividers = requireContext().resources.getBoolean(R.bool.haf_connection_group_force_dividers)
            val spaceTop = requireContext().resources.getDimensionPixelSize(R.dimen.haf_divider_normal)
            // Example: icons over text without forced dividers gives spacing 0 while spaceTop
            // still keeps the divider size.
            val spacing = if (showGroupsAsRow && !forceDividers) 0 else spaceTop

            view.findViewById<RecyclerView>(R.id.connection_group_toggle_layout)?.apply {
                layoutManager = GridLayoutManager(context, connectionGroupsPresenter.columnCount)
                adapter = connectionGroupsPresenter.toggleAdapter
                isVisible = true
                addItemDecoration(
                    RecyclerViewDecorations.GridSpacesItemDecoration(
                        spanCount,
                        spacing,
                        spaceTop,
                        AppUtils.isRtl(requireContext())
                    )
                )
            }

            // Kept in a variable so the selection listener below can show and hide the overlay
            // together with the list.
            val blackoutView = view.findViewById<View>(R.id.opts_blackbg)?.also { blackoutView: View ->
                blackoutView.setOnClickListener {
                    connectionGroupsPresenter.notifyDataChange(true)
                }
            }

            view.findViewById<RecyclerView>(R.id.connection_group_list_layout)?.let { groupListLayout ->
                groupListLayout.addItemDecoration(DrawableDividerDecoration(R.drawable.haf_divider, groupListLayout.context))
                groupListLayout.adapter = connectionGroupsPresenter.listAdapter
                // The group list and the dark overlay are always shown or hidden together.
                connectionGroupsPresenter.toggleAdapter.onSelectionChangedListener = { showList: Boolean ->
                    groupListLayout.isVisible = showList
                    blackoutView?.isVisible = showList
                }
            }
        }

        val selectedConnectionGroupTextView = view.findViewById<TextView>(R.id.text_selected_connection_group)
        overviewViewModel.selectedGroups.observe(viewLifecycleOwner) { selectedGroups ->
            selectedConnectionGroupTextView?.text = connListAdapter.getGroupDescription(selectedGroups)
        }

        // Sort controls appear only when the config flag is set and more than one sort option
        // exists.
        if (MainConfig.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false) && overviewViewModel.sortConfig.options.size > 1) {
            val sortOptionsStub = view.findViewById<ViewStub>(R.id.stub_sort_options_layout)!!
            // An unknown mode string makes valueOf throw; it is logged and the menu mode is used.
            val sortLayoutMode = try {
                MainConfig.instance.getString("OVERVIEW_SORT_LAYOUT_MODE", MainConfig.OverviewSortLayoutMode.MENU.name).let {
                    MainConfig.OverviewSortLayoutMode.valueOf(it)
                }
            } catch (e: Exception) {
                Log.e("Config", "Illegal value for OVERVIEW_SORT_LAYOUT_MODE", e)
                MainConfig.OverviewSortLayoutMode.MENU
            }

            sortOptionsStub.isGone = true
            // Buttons are used only in BUTTONS mode with at most the configured count, default 3;
            // four options with the default go to the dropdown, as does every other mode.
            if (sortLayoutMode == MainConfig.OverviewSortLayoutMode.BUTTONS && (overviewViewModel.sortConfig.options.size <= MainConfig.instance.getInt("OVERVIEW_SORT_MAX_BUTTONS_COUNT", 3))) {
                sortOptionsStub.layoutResource = R.layout.haf_connection_sort_buttons_layout
                (sortOptionsStub.inflate() as ConnectionSortButtonsLayout).setViewModel(overviewViewModel, viewLifecycleOwner)
            } else {
                sortOptionsStub.layoutResource = R.layout.haf_connection_sort_dropdown_layout
                (sortOptionsStub.inflate() as ConnectionSortDropdownLayout).run {
                    setViewModel(overviewViewModel, viewLifecycleOwner)
                }
            }
        }

        val connListView = view.findViewById<RecyclerView?>(R.id.list_connection)?.apply {
            adapter = connListAdapter
        }

        bindLoadingView(
            view.findViewById(R.id.progress_planner_loading),
            overviewViewModel.isLoading
        )

        overviewViewModel.navigationEvent.observeEvent(viewLifecycleOwner) {
            gotoRequest(it)
        }

        val refreshLayout =
            view.findViewById<BufferedSwipeRefreshLayout>(R.id.swipe_refresh)!!
        refreshLayout.setOnRefreshListener(SwipeRefreshListener(refreshLayout, this))
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(refreshLayout)

        // The list is disabled while a swipe refresh runs.
        overviewViewModel.isRefreshing
            .observe(viewLifecycleOwner) { refreshing ->
                refreshLayout.isRefreshing = refreshing
                connListView?.isEnabled = !refreshing
            }

        // Called after all observers are registered.
        onViewReady()

        // A view model that already holds a request is not searched again when the view is
        // recreated.
        if (overviewViewModel.requestParams.value == null) {
            overviewViewModel.search(
                defaultRequestParams,
                offlineFlag
            )
        }

        // Runs each time the view is created; only plain searches, without alarm, scroll context
        // or scroll mode, are recorded.
        overviewViewModel.requestParams.value?.let { request ->
            val checkRequestParams =
                request.abo != null || request.scrollContext != null || request.scrollMode != 0

            if (!checkRequestParams) {
                // New search, add to recent searches
                RecentRequests.instance.add(request)
            }
        }

        // Each time loading turns false, TRM data is loaded in a new coroutine; a null value is
        // ignored.
        overviewViewModel.isLoading.observe(viewLifecycleOwner) { loading: Boolean? ->
            if (loading == false) {
                lifecycleScope.launch {
                    loadTrm()
                }
            }
        }
    }

    /** Loads the current connection request anew, with or without the progress shown. */
    fun update(showProgress: Boolean) = overviewViewModel.request(RequestType.REFRESH, showProgress)

    /**
     * Triggers a refresh of the current connection request.
     */
    fun refresh() {
        // Shows progress, unlike update(false), and is the only refresh path here that tracks an
        // event.
        overviewViewModel.request(RequestType.REFRESH, true)
        Webbug.trackEvent("tripplanner-request-triggered", Webbug.KeyValue("type", "refresh"))
    }

    companion object {
        const val DEFAULT_MODE = 0

        // Joins the labels of all possible flags whose flags are all active.
        private fun getFlagDescription(
            activeFlags: List<*>,
            possibleFlags: List<PushFlagOptions.Option>
        ): String {
            // Example: active [A, B] with options X:[A], Y:[A, C], Z:[B] gives "X, Z". An option
            // with no flags always matches.
            val output = StringBuilder()
            for (option in possibleFlags) {
                if (activeFlags.containsAll(option.flags)) {
                    if (output.isNotEmpty()) {
                        output.append(", ")
                    }
                    output.append(option.label)
                }
            }
            return output.toString()
        }

        object Arguments {
            const val ARG_REQUEST_PARAMS = "request_params"
            const val ARG_OFFLINE = "offline"

            const val ARG_OVERVIEW_ABO_ID = "de.talnolor.arguments.overview.ABO_ID"
            const val ARG_OVERVIEW_HIDE_ABO_BUTTON = "de.talnolor.arguments.overview.HIDE_ABO_BUTTON"

            /**
             * The request is stored as JSON and read back by defaultRequestParams; only the
             * alarm's id is kept, so a null alarm leaves aboId null.
             */
            fun createArguments(
                requestParams: ConnectionRequestParams,
                offline: Boolean,
                hideHeader: Boolean,
                abo: IntervalPushAbo?,
                hideAboButton: Boolean,
                enableGroups: Boolean
            ): Bundle = bundleOf(
                ARG_REQUEST_PARAMS to requestParams.toJson(0),
                ARG_OFFLINE to offline,
                "hide_header" to hideHeader,
                ARG_OVERVIEW_ABO_ID to abo?.id,
                ARG_OVERVIEW_HIDE_ABO_BUTTON to hideAboButton,
                "de.talnolor.planner.overview.enable_groups" to enableGroups
            )
        }
    }
}

/** The overview under the name the push coroutines give it. */
typealias ConnectionOverviewScreen = ConnectionOverviewFragment

/** The overview under the name its deferred update uses. */
typealias OverviewFragment = ConnectionOverviewFragment
