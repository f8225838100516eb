/*
 * Lets the user search for a location by typing, shows suggestions from a view model in a
 * RecyclerView and sends the chosen location back to the caller through FragmentResultManager.
 * onAttach reads the search configuration and result target from the arguments and builds the
 * adapter, and onCreateView builds the view model, binds its live data and places the text input
 * either in the action bar or on the screen. Text edits go through QueryTextWatcher into
 * viewModel.updateSearchText and the adapter's searchText, while onLocationSelected decides
 * whether to geocode, verify, warn about permissions or finish. Position updates started in
 * onResume feed the view model, and onStart and onStop manage a separate direction request whose
 * fix sets the adapter's current position.
 */
package talnolor

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.app.AppStatus
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.PositioningCallback
import de.talnolor.tracking.Webbug
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ContactPermissionUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.async
import de.talnolor.utils.putLocation
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.SnackbarUtils

/**
 * Fields set in onAttach, such as searchConfig, resultCallback and adapter, are read in
 * onCreateView and later callbacks, so onAttach must run first.
 */
class LocationSearchFragment : BaseFragment() {

    /**
     * Taken from the arguments when it has the right type, otherwise a default
     * LocationSearchConfiguration is used.
     */
    lateinit var searchConfig: LocationSearchConfiguration
    var permissionLauncher: ActivityLauncher<Void>? = null

    /**
     * Its requestKey is the key finishWithResult sends to and is compared with
     * "stationFinderLocation"; its payload is echoed back under "LocationSearch.ResultId".
     */
    lateinit var resultCallback: LocationResultTarget

    /**
     * Built only once, so it and its noticeItems outlive view recreation; that is why notice items
     * are checked with contains before adding.
     */
    var adapter: LocationSearchAdapter? = null
    lateinit var viewModel: LocationSearchViewModel

    /**
     * Inflated on the first onCreateView and reused afterwards, after being detached from its old
     * parent.
     */
    var listContainer: ViewGroup? = null
    var nameInput: EditText? = null
    var clearButton: ImageButton? = null
    var voiceButton: ImageButton? = null

    var progressView: View? = null

    /**
     * Read from "ENABLE_INPUT_IN_ACTIONBAR", default true; chooses between the action bar custom
     * view and the on-screen stub for the input.
     */
    var inputInActionBar: Boolean = false
    /**
     * Set only when inputInActionBar is true; updateActionBar relies on it being non-null.
     */
    var inputContainer: ViewGroup? = null
    /**
     * Id allocated from the location service in onStart and released together with positionRequest
     * in onStart and onStop.
     */
    var positionRequestId: Int = 0
    var positionRequest: LocationServiceRequest? = null
    /**
     * Last-location task that DirectionLocationListener cancels once a fix arrives.
     */
    var positionSubscription: LocationService.LastLocationTask? = null

    var directionEnabled: Boolean = false
    lateinit var permissionChecker: LocationPermissionChecker
    /**
     * Cancelled with interruption in onDetach.
     */
    var geocodeTask: AsyncTask<TaskUnit, TaskUnit, Location>? = null
    /**
     * Cancelled in onPause and before a new resolve, and told about every permission result.
     */
    var currentPositionResolver: CurrentPositionResolver? = null
    /**
     * Tracks each request started by startLocationUpdates.
     */
    var lifecycleHandler: LifecycleHandler? = null

    override fun onPermissionResult(result: Map<String, Boolean>) {
        // all on an empty map is true, so an empty result also starts updates; the resolver below
        // is informed in every case.
        if (result.values.all { it }) {
            // If all permissions are granted, start location update.
            startLocationUpdates()
        }
        currentPositionResolver?.onPermissionStateChange(result)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered in onAttach because the activity result API requires registration before the
        // fragment is started.
        permissionLauncher = registerForActivityResult(LauncherContract(), LauncherResultCallback(this))

        if (arguments != null) {
            val searchConfigurationFromArgument = arguments?.getSerializable("LocationSearchScreen.LocationSearchConfiguration")
            if (searchConfigurationFromArgument is LocationSearchConfiguration) {
                this.searchConfig = searchConfigurationFromArgument
            }

            // Covers both a missing argument and one of the wrong type.
            if (!this::searchConfig.isInitialized) {
                this.searchConfig = LocationSearchConfiguration()
            }

            val callback = arguments?.getSerializable("LocationSearch.LocationResult")
            // When arguments exist, a missing or mistyped result target is treated as a fatal
            // setup error.
            if (callback is LocationResultTarget) {
                this.resultCallback = callback
            } else {
                throw IllegalArgumentException("locationsearch did not receive a callback")
            }
        }

        // Kept across re-attachment, so listener and configuration are set only the first time.
        if (adapter == null) {
            adapter = LocationSearchAdapter(context, searchConfig).apply {
                listener = CurrentPositionCallback()
            }
        }

        inputInActionBar = AppConfig.instance.getBoolean("ENABLE_INPUT_IN_ACTIONBAR", true)

        lifecycleHandler = LifecycleHandler(this@LocationSearchFragment)

        // "locSearchInternal" is the request key onLocationSelected hands to
        // LocationVerifyFragment, so refined locations come back through LocalResultListener.
        FragmentResultManager.registerListener("locSearchInternal", this, LocalResultListener(this))
        FragmentResultManager.registerListener("LocationSearchScreen.locationCameraInput", this, ResultDispatcher(this, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        permissionChecker = LocationPermissionChecker(requireContext())
        // Offline state at view creation disables searching in the view model.
        val searchDisabled = !AppStatus.getInstance().isOnline()
        AppConfig.instance.ensureLoaded()
        // The third argument is true only when contacts, groups and favorites are all disabled.
        viewModel = LocationSearchViewModel(
            context,
            searchDisabled,
            !(searchConfig.contactsEnabled || searchConfig.groupsEnabled || searchConfig.favoritesEnabled),
            searchConfig.searchFilter,
            searchConfig.searchContext,
            searchConfig.extendedSearch
        ).apply {
            // Bind Observer here
            suggestions.observe(viewLifecycleOwner, SuggestionObserver(adapter))
            errors.observe(viewLifecycleOwner, ErrorObserver(adapter))

            selectedLocation.observe(viewLifecycleOwner, LocationObserver(this@LocationSearchFragment))
            eventResults.observeEvent(viewLifecycleOwner, EventObserver(this@LocationSearchFragment))

            // Passes the current text only when it differs from initialText; for example
            // initialText "Berlin" with input "Berlin" gives "", input "Berl" gives "Berl". On
            // first creation nameInput is still null here, so "" is passed.
            updateSearchText(nameInput?.text?.toString()?.takeIf { it != searchConfig.initialText } ?: "") // use delta to input from config
        }

        if (listContainer == null) {
            val initialSearchText = searchConfig.initialText

            // The layout holds the result list, the progress view and, in on-screen mode, the
            // input stub.
            listContainer = inflater.inflate(R.layout.haf_screen_location_search, container, false) as ViewGroup
            // Setup RecyclerView
            val recyclerView = listContainer!!.requireViewById<RecyclerView>(R.id.list_location_results)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = adapter
            // The touch listener hides the keyboard while the list is touched.
            recyclerView.setOnTouchListener(HideKeyboardOnTouchListener())

            val inputView: ViewGroup
            if (inputInActionBar) {
                // Inflated without a parent because updateActionBar later installs it as the
                // action bar's custom view.
                inputView = inflater.inflate(R.layout.haf_screen_location_search_input, null) as ViewGroup
                inputContainer = inputView
            } else {
                val stub = listContainer!!.findViewById<View>(R.id.stub_location_input)
                // The input layout is only inflated if the view is still a ViewStub.
                if (stub is ViewStub) {
                    stub.layoutResource = R.layout.haf_screen_location_search_input
                    stub.inflate()
                }
                inputView = listContainer!!
            }
            // Found in the list first and otherwise in inputContainer, which exists only in action
            // bar mode.
            progressView = listContainer!!.findViewById<View>(R.id.progress_location_loading)
                ?: inputContainer!!.findViewById(R.id.progress_location_loading)

            val textInputStub = inputView.requireViewById<ViewStub>(R.id.stub_location_edittext)
            // The edit text layout differs between action bar and on-screen placement.
            textInputStub.layoutResource = if (inputInActionBar) {
                R.layout.haf_screen_location_search_edittext_appbar
            } else {
                R.layout.haf_screen_location_search_edittext_onscreen
            }

            textInputStub.inflate()

            nameInput = inputView.findViewById(R.id.input_location_name)
            // The initial text is fully selected so typing replaces it; the watchers are added
            // afterwards, so this setText does not reach updateSearchText.
            if (initialSearchText != null) {
                nameInput!!.setText(initialSearchText)
                nameInput!!.setSelection(0, initialSearchText.length)
            }

            searchConfig.hint?.let {
                nameInput!!.hint = it
            }

            nameInput!!.addTextChangedListener(QueryTextWatcher())
            nameInput!!.addTextChangedListener(RefreshTextWatcher())
            nameInput!!.setOnEditorActionListener(EditorActionHandler())
            // GO when free text may be submitted as is, SEARCH otherwise.
            nameInput?.imeOptions = if (searchConfig.freeTextAllowed) EditorInfo.IME_ACTION_GO else EditorInfo.IME_ACTION_SEARCH

            clearButton = inputView.findViewById(R.id.button_location_clear)
            clearButton?.setOnClickListener(ClearClickListener())

            voiceButton = inputView.findViewById(R.id.button_location_voice)
            voiceButton?.setOnClickListener(VoiceInputClickListener(this@LocationSearchFragment))
        } else {
            // Detach the reused view from its previous parent.
            if (listContainer!!.parent != null) {
                (listContainer!!.parent as ViewGroup).removeView(listContainer)
            }
        }

        // The target-search notice is clickable through LocationItemClickListener; the start
        // notice gets no listener.
        if (searchConfig.showStartTargetNotice) {
            val switchItem: LocationListItem =
                if (searchConfig.isTargetSearch) {
                    LocationListItemFactory.create(ListItemType.LOCATION_TARGET_SET).apply {
                        itemClickListener = LocationItemClickListener(this@LocationSearchFragment)
                    }
                } else {
                    LocationListItemFactory.create(ListItemType.LOCATION_START_SET)
                }
            adapter!!.let {
                // The adapter persists across views, so this check keeps the same notice from
                // being added again on recreation.
                if (!it.noticeItems.contains(switchItem)) {
                    it.noticeItems.add(switchItem)
                }
                it.markFirstNotice()
                it.notifyDataSetChanged()
            }
        }

        return listContainer
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels a running station geocode so it does not report into a detached fragment.
        geocodeTask?.let { it.cancel(true) }
    }

    override fun onPause() {
        super.onPause()

        AppUtils.hideKeyboard(requireContext(), listContainer)
        currentPositionResolver?.cancel()
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "locationsearch-main")

        // Dont search on empty locations
        if (nameInput!!.text.toString().trim { it <= ' ' }.isEmpty()) {
            viewModel.updateSearchText("")
            adapter!!.searchText = ""
        }

        startLocationUpdates()

        // The flag is stored before the permission check, so the permission flow is offered at
        // most once for this store.
        val store = PreferenceStores.get("locationsearchscreenstore")
        if (!store.contains("shownpermissiondialog")
            && AppConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            store.put("shownpermissiondialog", "1")
            if (!permissionChecker.areAllPermissionsGranted()) {
                PermissionFlow(getPermissionsRequest(), permissionChecker, PermissionDialog(context), PermissionRationale()).start(viewLifecycleOwner)
            }
        }

        // Add permission item for contacts
        if (ContactPermissionUtils.needsContactPermission(requireContext()) && searchConfig.contactsEnabled) {
            // add CONTACT permission item if contacts are a suggestion source
            val needAddContactPermission = viewModel.let {
                it is ContactSearchModel || (it is LocationSearchViewModel && it.permissionRequests.containsKey(SuggestionItem.Source.CONTACTS))
            }
            if (needAddContactPermission && ContactPermissionUtils.shouldShowContactPermissionView()) {
                val contactPermissionItem = LocationListItemFactory.create(ListItemType.CONTACT_PERMISSION).apply {
                    itemClickListener = ContactPermissionClickListener(this@LocationSearchFragment)
                    dismissClickListener = ContactPermissionDismissListener()
                }
                adapter!!.run {
                    if (!noticeItems.contains(contactPermissionItem)) {
                        noticeItems.add(contactPermissionItem)
                    }
                    markFirstNotice()
                    notifyDataSetChanged()
                }
                // Returning here skips the removal loop below, which would otherwise drop the item
                // just added.
                return
            }
        }

        // remove CONTACT permission item from list
        adapter!!.run {
            // Walks backwards so removeAt does not shift entries still to be checked; with size 3,
            // i runs 2, 1, 0.
            var i = noticeItems.size
            while (--i >= 0) {
                if (noticeItems[i].type == ListItemType.CONTACT_PERMISSION) {
                    noticeItems.removeAt(i)
                }
            }
            markFirstNotice()
            notifyDataSetChanged()
        }
    }

    override fun onStart() {
        super.onStart()

        if (inputInActionBar) {
            updateActionBar(true)
        }

        // Refreshes the UI state once the fragment is visible, as the text watchers do on every
        // edit.
        AppUtils.runOnUiThread(UiUpdateRunnable(this@LocationSearchFragment))
        if (nameInput!!.isEnabled) {
            AppUtils.showKeyboard(nameInput)
        }

        // The direction feature is off by default and needs all location permissions.
        if (AppConfig.instance.getBoolean("LOCATION_DIRECTION_SHOW", false)) {
            if (permissionChecker.areAllPermissionsGranted()) {
                // Any earlier request is cancelled and its id released before a new id is
                // allocated, so ids are not leaked across restarts.
                positionRequest?.let {
                    LocationServiceFactory.getLocationService(requireContext()).run {
                        cancelRequest(it)
                        release(positionRequestId)
                    }
                }

                val locationService = LocationServiceFactory.getLocationService(requireContext())
                positionRequestId = locationService.allocateId()
                positionRequest = LocationServiceRequest(DirectionLocationListener())
                // Timeout in milliseconds, here 30 seconds.
                positionRequest!!.timeout = 30000
                // The last known location is fetched through LocationController, which works with
                // the adapter and the new request; the first fix cancels this task.
                positionSubscription = locationService.getLastLocation(LastLocationListener2(LocationController(adapter!!, positionRequest!!), locationService))
            }
        }
    }

    override fun onStop() {
        super.onStop()

        if (inputInActionBar) {
            updateActionBar(false)
        }

        // Mirrors onStart, so no direction request outlives the visible fragment.
        positionRequest?.let {
            LocationServiceFactory.getLocationService(requireContext()).run {
                cancelRequest(it)
                release(positionRequestId)
            }
        }
    }

    /**
     * Installs inputContainer as the action bar custom view once, then toggles between showing it
     * and showing the title; does nothing without a support action bar.
     */
    fun updateActionBar(visible: Boolean) {
        val activity = requireActivity() as AppCompatActivity
        val actionBar = activity.supportActionBar ?: return

        if (actionBar.customView != inputContainer) {
            if (inputContainer!!.parent != null) {
                (inputContainer!!.parent as ViewGroup).removeView(inputContainer)
            }
            actionBar.setCustomView(inputContainer, ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT))
        }

        actionBar.setDisplayShowCustomEnabled(visible)
        actionBar.setDisplayShowTitleEnabled(!visible)
    }

    /**
     * Each call starts a new request with a 10 second interval; onResume and a full permission
     * grant both call it, and lifecycleHandler keeps track of every request.
     */
    fun startLocationUpdates() {
        if (!AppConfig.instance.getBoolean("LOCATION_SEARCH_WITH_POSITION", true)) {
            return
        }

        val locationService = LocationServiceFactory.getLocationService(requireContext())
        val request = LocationServiceRequest(PositionListener())
        request.interval = 10000
        locationService.start(request)
        lifecycleHandler?.track(request)
    }

    /**
     * A location needing refinement goes to the verify screen; a normal place goes to station
     * geocoding in the station finder flow; the current position without permission only shows a
     * snackbar; anything else closes the screen with the location.
     */
    fun onLocationSelected(location: Location) {
        // 98 is the type of the current position
        if (!location.isToRefine && location.type != 98) {
            // In the station finder flow the location is geocoded asynchronously and the result is
            // produced by GeocodeStationTask, not here.
            if ("stationFinderLocation" == resultCallback.requestKey) {
                geocodeTask = async(GeocodeStationTask(this@LocationSearchFragment, location), ErrorCallback(this@LocationSearchFragment))
                return
            }
        } else if (location.isToRefine) {
            // Pass the location on to the verification screen if it has to be refined
            val targetCallback = LocationResultTarget("locSearchInternal", null)
            LocationVerifyFragment.show(FragmentNavigator.of(this@LocationSearchFragment), location, targetCallback, 0, searchConfig.verifyOptions)
            return
        }

        // Selecting the current position without permission keeps the screen open and offers the
        // settings action.
        if (!permissionChecker.areAllPermissionsGranted() && location.type == 98) {
            SnackbarUtils.createSnackbar(
                listContainer,
                R.string.haf_permission_location_snackbar,
                0
            ).setAction(
                R.string.haf_permission_location_snackbar_action,
                PermissionSettingsClickListener(this@LocationSearchFragment)
            ).show()
            return
        }

        // Navigation happens before the result is sent.
        FragmentNavigator.of(this@LocationSearchFragment).navigateUp()
        // The current position is never stored in history.
        if (!location.wasCurrentPosition && location.type != 98) {
            // a picked place goes into the place history
            History.add(location)
        }
        finishWithResult(location, false)
    }

    /**
     * The location key is written only for a non-null location, for example an empty free-text
     * entry; aborted is stored as the cancel flag.
     */
    fun finishWithResult(location: Location?, aborted: Boolean) {
        val resultBundle = Bundle()
        resultBundle.putSerializable("LocationSearch.ResultId", resultCallback.payload)
        resultBundle.putBoolean("LocationSearch.Canceled", aborted)
        if (location != null) {
            resultBundle.putLocation("LocationSearch.ResultLocation", location)
        }

        FragmentResultManager.sendResult(resultBundle, resultCallback.requestKey)
    }

    /**
     * Returns false so the list still scrolls and handles the touch normally.
     */
    inner class HideKeyboardOnTouchListener : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            AppUtils.hideKeyboard(requireContext(), this@LocationSearchFragment.listContainer)
            return false
        }
    }

    /**
     * The first fix cancels the last-location task and sets the adapter's position on the UI
     * thread; errors and timeouts are ignored.
     */
    inner class DirectionLocationListener : PositioningCallback {
        override fun onLocationFound(geoPositioning: GeoPositioning) {
            if (positionSubscription != null) {
                positionSubscription!!.cancel()
            }
            val currentAdapter = adapter!!
            val point = geoPositioning.point
            AppUtils.runOnUiThread { currentAdapter.setCurrentPosition(point) }
        }

        override fun onError(error: PositioningCallback.ErrorType?) {}
        override fun onTimeout() {}
    }

    /**
     * Each change feeds the full text to both the view model and the adapter, including clears
     * made by ClearClickListener.
     */
    inner class QueryTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val text = s.toString()
            viewModel.updateSearchText(text)
            adapter!!.searchText = text
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * Posts a UI refresh on every edit, alongside QueryTextWatcher.
     */
    inner class RefreshTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // ignore
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            AppUtils.runOnUiThread(UiUpdateRunnable(this@LocationSearchFragment))
        }

        override fun afterTextChanged(s: Editable?) {
            // ignore
        }
    }

    /**
     * Always hides the keyboard and consumes the action. With free text allowed, an IME action
     * (null event) or an Enter key-down sends the typed text, or null if empty, as a non-aborted
     * result and closes the screen.
     */
    inner class EditorActionHandler : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            AppUtils.hideKeyboard(requireContext(), listContainer)

            if (searchConfig.freeTextAllowed && (event == null || (event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN))) {
                val query = nameInput!!.text.toString()
                val location: Location? = if (query.isEmpty()) null else Location(query).copyForSearch()

                finishWithResult(location, false)
                FragmentNavigator.of(this@LocationSearchFragment).navigateUp()
            }
            return true
        }
    }

    inner class ClearClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Clearing goes through the text watchers, which reset the search to "".
            nameInput!!.setText("")
        }
    }

    /**
     * Resolves the current position when the list asks for it.
     */
    inner class CurrentPositionCallback : LocationSearchAdapter.SuggestionListener {

        /**
         * Without permissions only the snackbar appears; otherwise any running resolver is
         * cancelled and a new one is started on its own thread with an error dialog and no wait
         * dialog, reporting through CurrentPositionResult with the requested type.
         */
        override fun onCurrentPositionRequested(requestType: Int) {
            if (!permissionChecker.areAllPermissionsGranted()) {
                SnackbarUtils.createSnackbar(listContainer, R.string.haf_permission_location_snackbar, 0)
                    .setAction(R.string.haf_permission_location_snackbar_action, PermissionSettingsClickListener(this@LocationSearchFragment))
                    .show()
                return
            }
            currentPositionResolver?.cancel()

            currentPositionResolver = CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, CurrentPositionResult(this, requestType), 0)
                .setShowErrorDialog(true)
                .setShowWaitDialog(false)
                .also {
                    it.startOnNewThread()
                }
        }
    }

    /**
     * Feeds each fix from startLocationUpdates to the view model; errors and timeouts are ignored.
     */
    inner class PositionListener : PositioningCallback {

        override fun onLocationFound(positioning: GeoPositioning) {
            viewModel.updatePosition(positioning)
        }

        override fun onError(error: PositioningCallback.ErrorType) {}
        override fun onTimeout() {}
    }

    companion object {
        const val UNSET = 0
    }
}
