/*
 * Shows a map flyout for one Location. The init block inflates a header (location view,
 * reachability legend, progress view) and a footer of action buttons, and it builds the click
 * handler that the buttons share. refreshUi fills these views for the current location. It picks
 * embedded content from the first provider that returns some; failing that, a station location
 * gets a departures fragment. createView and createFragment hand the chosen content to the host.
 * onAttach restarts server-layer loading and any active reachability, and onClose stops
 * reachability, the position request and the map state listener.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.DepartureFilter
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.MapViewModelUtils
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.view.ReachabilityLegendView
import de.talnolor.ui.view.FlyoutFooterButton
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ConcurrencyUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils
import talnolor.ActivityLauncher
import talnolor.AppInstanceHolder
import talnolor.ContentLoadedCallback
import talnolor.ExpandedContent
import talnolor.ExpandedContentProvider
import talnolor.ExternalLinkResolver
import talnolor.FlyoutDataCallback
import talnolor.FlyoutOwner
import talnolor.FlyoutTouchListener
import talnolor.TalnolorViewNavigator
import talnolor.LocationPositionCallback
import talnolor.LocationViewModel
import talnolor.MapStateObserver
import talnolor.PermissionStateListener
import talnolor.PositionHelper
import talnolor.ReachabilityCallback
import talnolor.ReachabilityClickListener
import talnolor.ReachabilityContent
import talnolor.ServerLayersLoader
import talnolor.StationTableFragment
import talnolor.TariffClickListener
import talnolor.TariffProvider
import talnolor.ViewRunnable

/**
 * A flyout that displays locations. It shows a header that shows the location details and a collapsed view with buttons
 * to set the location as start or destination.
 */
class LocationFlyout(
    activity: FragmentActivity,
    viewNavigation: TalnolorViewNavigator,
    location: Location,
    activityResultLauncher: ActivityLauncher<Array<String>>,
    mapViewModel: MapViewModel,
    private val mapConfiguration: MapConfiguration,
    mapComponent: MapComponent,

    private val expandedContentProviders: List<ExpandedContentProvider>
) : LocationFlyoutProvider(activity, location, mapViewModel), PermissionStateListener {
    // region Views
    val headerView: LocationView?
    @SuppressLint("ClickableViewAccessibility")
    private val header: View
    /**
     * Nullable because the header layout may lack it. setReachabilityActive shows and hides it,
     * and init sets its maximum duration from the map configuration.
     */
    private val reachabilityLegend: ReachabilityLegendView?
    private val reachabilityButton: View?
    private val externalLinkButton: TextView?
    private val footer: View

    // endregion
    private val activityRef: ComponentActivity = activity

    // region Components
    private val navigation: TalnolorViewNavigator = viewNavigation
    /**
     * Set by refreshUi from the providers. While no station table exists, createView returns its
     * view; typeName, isEmbedded and isDismissable also depend on it.
     */
    private var expandedContent: ExpandedContent? = null
    /**
     * refreshUi fires its initial zoom or detail hint only while this is false. onAttach resets it
     * for each attachment.
     */
    var expansionDone = false
    var locationViewModel: LocationViewModel? = null
    /**
     * Returned by createFragment. A non-null fragment also keeps createView from returning the
     * expanded content.
     */
    private var stationTableFragment: StationTableFragment? = null
    /**
     * Compared by equality, so refreshing with an equal location keeps the existing fragment
     * instead of building a new one.
     */
    private var lastStationTableLocation: Location? = null
    /**
     * True while reachability is active. onAttach then restarts the reachability controller for
     * the current location.
     */
    private var needsReload = false
    /**
     * On close it is detached from mapViewModel and cleared.
     */
    private var mapStateListener: MapStateObserver? = null
    private val positionHelper: PositionHelper
    private val clickHandler: FlyoutClickListener
    /**
     * Fixed in init from the live map configuration and state, so the live map filter button keeps
     * this visibility for the flyout's lifetime.
     */
    private val liveMapFilterEnabled: Boolean

    // endregion
    override val flyoutType = FlyoutType.LOCATION
    /**
     * Returns whether the button ends up visible, and false when the footer has no view with that
     * id. Text is replaced only when canUpdateText is true, so buttons with fixed labels keep
     * them. A hidden button keeps its old listener.
     */
    fun updateFooterButton(
        buttonId: Int,
        text: String?,
        isVisible: Boolean,
        canUpdateText: Boolean
    ): Boolean {
        val button = footer.findViewById<FlyoutFooterButton?>(buttonId) ?: return false
        if (isVisible) {
            if (canUpdateText) {
                button.setText(text)
            }
            button.setOnClickListener(clickHandler)
            button.setVisibility(View.VISIBLE)
        } else {
            button.setVisibility(View.GONE)
        }
        return button.getVisibility() == View.VISIBLE
    }

    /**
     * Each call rebuilds the header view model, the embedded content, the footer buttons and the
     * external link from the current location.
     */
    override fun refreshUi() {
        // update clickhandler
        val l = location
        // The shared click handler must act on the same location the header shows.
        clickHandler.location = l

        // update expansionstate
        val shouldBeExpanded = l.shouldExpand()
        // shouldExpand is tri-state. Null changes nothing, true enables zooming to the current
        // position, and false enables the detailed flyout.
        if (!expansionDone && shouldBeExpanded != null) {
            if (shouldBeExpanded) {
                MapViewModelUtils.enable(mapViewModel.getZoomInitiallyOnCurrentPositionLiveData())
            } else {
                MapViewModelUtils.enable(mapViewModel.getDetailedFlyoutLiveData())
            }
        }

        // update header
        val locationViewModel = LocationViewModel(context, l)
        // Kept in a field so that content callbacks can change its title later.
        this.locationViewModel = locationViewModel
        headerView?.setViewModel(locationViewModel)

        // expanded content
        var expandedContentFound = false
        // expandedContent is overwritten for every provider asked. If all providers return null,
        // any earlier content is cleared; otherwise the first non-null result wins.
        for (provider in expandedContentProviders) {
            val newExpandedContent = provider.createContent(l)
            expandedContent = newExpandedContent
            if (newExpandedContent == null) {
                continue
            }
            expandedContentFound = true
            // Dropping the fragment makes createView return this content and makes createFragment
            // return null.
            stationTableFragment = null
            // A null title from the provider becomes an empty string.
            this.locationViewModel?.title?.value = provider.getTitle(l) ?: ""
            if (headerView != null) {
                AppUtils.runOnUiThread(ViewRunnable(headerView, 1))
            }
            newExpandedContent.callback = ContentLoadedCallback(this)
            break
        }
        // The station table is used only when no provider supplied content and the mobility map
        // configuration does not hide it.
        if (!expandedContentFound && mapConfiguration.mobilityMapConfiguration?.hideFlyoutStationtable != true) {
            if (l.type == 1) {
                if (stationTableFragment == null || lastStationTableLocation != l) {
                    lastStationTableLocation = l
                    stationTableFragment = StationTableFragment()
                    // The DepartureFilter(0) is passed only when REQUEST_NOW_SETS_NOW_MODE is off;
                    // otherwise the filter is null.
                    stationTableFragment?.setArguments(
                        StationTableFragment.createArguments(
                            true,
                            l,
                            if (!requestNowSetsNowMode) DepartureFilter(0) else null,
                            stationFlyoutCountdownDepartures,
                            stationFlyoutGroupedDepartures,
                            false
                        )
                    )
                }
            }
        }

        // footer
        val enableStationboard = (!MainConfig.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false)
                && (l.type == 1 || MainConfig.instance.isStationTableForAllLocations())
                && l.isMapSelectable)
        // Reachability needs a selectable location and a reachability configuration.
        val enableReachability = l.isMapSelectable && mapConfiguration.reachability != null
        ViewUtils.setVisible(reachabilityButton, enableReachability)
        val enableSetAsDestination = !MainConfig.instance.isConnectionSearchDisabled() && l.isMapSelectable
        val enableSetAsStart = !MainConfig.instance.isConnectionSearchDisabled() && l.isMapSelectable
        // Unlike start and destination, the via button does not check isMapSelectable. It requires
        // a type 1 location and the SHOW_VIA_BUTTON_FLYOUT flag.
        val enableSetAsVia =
            !MainConfig.instance.isConnectionSearchDisabled() && MainConfig.instance.getBoolean("SHOW_VIA_BUTTON_FLYOUT", false) && l.type == 1
        val externalLinkProvider =
            (AppInstanceHolder.instance as TariffProvider).getExternalLinkProvider(activityRef, navigation)
        // A null tariff link hides the tariffs button. Otherwise its text becomes the button
        // label.
        val tariffLink = externalLinkProvider.tariffLinkFor(l)
        val enableTariff = tariffLink != null
        // The infix or on Booleans does not short-circuit, so every button is updated. needsLayout
        // is true if any one is visible; for example, only set-as-start visible still shows the
        // footer.
        var needsLayout = updateFooterButton(
            R.id.button_map_flyout_mobilitymap_stboard,
            null,
            enableStationboard,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_reachability,
            null,
            enableReachability,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_as_destination,
            null,
            enableSetAsDestination,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_as_start,
            null,
            enableSetAsStart,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_as_via,
            null,
            enableSetAsVia,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_livemap_filter,
            null,
            liveMapFilterEnabled,
            false
        ) or updateFooterButton(
            R.id.button_map_flyout_mobilitymap_tariffs,
            if (tariffLink != null) tariffLink.text() else null,
            enableTariff,
            true
        )
        // With no visible button the whole footer is hidden.
        footer.setVisibility(if (needsLayout) View.VISIBLE else View.GONE)
        val currentPositionResolver: CurrentPositionResolver = SimpleCurrentPositionResolver(context)
        // The last known position is delivered to a callback that holds this flyout and the
        // location shown now.
        currentPositionResolver.getLastPosition(LocationPositionCallback(this, l))

        // set external link button
        val tariffUrlProvider =
            (AppInstanceHolder.instance as TariffProvider).getExternalLinkProvider(activityRef, navigation)
        // This button is separate from the tariffs footer button. It comes from the location's own
        // tariff external link.
        val externalLinkData = l.tariff?.externalLink
        val externalLinkItem = if (externalLinkData != null) {
            tariffUrlProvider.TariffExternalLinkItem(ExternalLinkResolver.resolve(externalLinkData, null))
        } else {
            null
        }
        val enableExternalLink = externalLinkItem != null
        ViewUtils.setVisible(externalLinkButton, enableExternalLink)
        ViewUtils.setText(
            externalLinkButton,
            if (externalLinkItem != null) externalLinkItem.text() else null
        )
        // The listener is set even when the item is null, while the button is hidden.
        ViewUtils.setOnClickListener(
            externalLinkButton,
            TariffClickListener(1, externalLinkItem)
        )
        // request server layers
        if (MainConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            // When MAP_USE_SERVER_LAYERS is set, layers for the location's provider are loaded off
            // the UI thread. onAttach does the same.
            ConcurrencyUtils.runOnBackgroundThread(
                ServerLayersLoader(
                    1,
                    this,
                    location.provider
                )
            )
        }
        updateLiveMapProducts()
    }

    /** With the live map's station filter on, the live map fetches its trips anew (for this flyout's station). */
    private fun updateLiveMapProducts() {
        // A null filter value counts as off.
        if (mapViewModel.liveMapStationFilter.value == true) {
            MapViewModelUtils.post(mapViewModel.getMapViewportLiveData(), true)
        }
    }

    /**
     * Turning it on marks needsReload, so a later onAttach restarts reachability, and shows the
     * legend without its loading state. Turning it off hides the legend, stops the controller and
     * deselects the button.
     */
    fun setReachabilityActive(active: Boolean) {
        val reachabilityButton = this.reachabilityButton
        val reachabilityLegend = this.reachabilityLegend
        if (active) {
            needsReload = true
            ViewUtils.setVisible(reachabilityLegend, true)
            reachabilityLegend?.setLoading(false)
        } else {
            needsReload = false
            ViewUtils.setVisible(reachabilityLegend, false)
            clickHandler.reachabilityController?.stop()
            reachabilityButton?.setSelected(false)
        }
    }

    /**
     * Permission results go to the position helper that the click handler also uses.
     */
    override fun onPermissionStateChange(results: Map<String, Boolean>) {
        positionHelper.onPermissionStateChange(results)
    }

    override fun createView(parent: ViewGroup): View? {
        val expandedContent = this.expandedContent
        // Returns null whenever a station table exists or no content was found, so the host gets
        // content either from here or from createFragment.
        return if (stationTableFragment != null || expandedContent == null) null else expandedContent.view
    }

    override fun createFragment(): Fragment? {
        return stationTableFragment
    }

    override val collapsedView: View? get() {
        return footer
    }

    override val expandedView: View? get() {
        return header
    }

    override val typeName: String get() {
        val expandedContent = this.expandedContent
        var expandedContentName: String? = null
        if (expandedContent != null) {
            expandedContentName = expandedContent.getName()
        }
        // The expanded content's name takes precedence, and the location's type name is the
        // fallback.
        return expandedContentName ?: location.getTypeAsNameString()
    }


    /**
     * Embedded whenever either kind of content exists.
     */
    override val isEmbedded: Boolean get() {
        return expandedContent != null || stationTableFragment != null
    }

    override val isDismissable: Boolean get() {
        // Only reachability content makes the flyout dismissable.
        return expandedContent is ReachabilityContent
    }

    override fun onCollapsed() {
        super.onCollapsed()
        // Forwarded after the base class handles the collapse.
        expandedContent?.onCollapsed()
    }

    override fun onExpanded() {
        super.onExpanded()
        expandedContent?.onExpanded()
    }

    /**
     * onAttach sets expansionDone to false, so the next refresh can apply the expansion hint
     * again.
     */
    override fun onAttach(lifecycleOwner: FlyoutOwner) {
        super.onAttach(lifecycleOwner)
        expansionDone = false
        if (MainConfig.instance.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            ConcurrencyUtils.runOnBackgroundThread(
                ServerLayersLoader(
                    1,
                    this,
                    location.provider
                )
            )
        }
        if (needsReload) {
            // Restarts the reachability that was active before with the current location.
            clickHandler.reachabilityController!!.start(location, FlyoutDataCallback(this))
        }
    }

    override fun onClose(returnToList: Boolean, rebound: Boolean) {
        super.onClose(returnToList, rebound)
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        // With the live map station filter configured, the viewport is posted again on close if
        // the filter is not a button or the button's state is on, so the live map reloads without
        // this station's filter.
        if (liveMapConfiguration != null && liveMapConfiguration.stationFilter
            && (!liveMapConfiguration.stationFilterAsButton || mapViewModel.getStationFilterStateLiveData()
                .getValue() == true)
        ) {
            MapViewModelUtils.post(mapViewModel.getMapViewportLiveData(), true)
        }

        // Stops reachability and any pending position request, and clears the request so no later
        // result reaches this flyout.
        clickHandler.reachabilityController?.stop()
        positionHelper.cancelRequest()
        positionHelper.request = null
        if (mapStateListener != null) {
            mapStateListener?.detach(mapViewModel)
            mapStateListener = null
        }
    }

    override val isExpandable: Boolean get() {
        // Always false for this flyout.
        return false
    }

    companion object {
        /**
         * Read once, when the companion object is first used, so later configuration changes are
         * not seen.
         */
        val requestNowSetsNowMode = MainConfig.instance.getBoolean(
            "REQUEST_NOW_SETS_NOW_MODE",
            true
        )

        val stationFlyoutCountdownDepartures = MainConfig.instance.getBoolean(
            "STATION_FLYOUT_COUNTDOWN_DEPARTURES",
            false
        )
        val stationFlyoutGroupedDepartures = MainConfig.instance.getBoolean(
            "STATION_FLYOUT_GROUPED_DEPARTURES",
            true
        )
    }

    init {
        // Created before the click handler because the handler receives it.
        positionHelper = PositionHelper(activity, activityResultLauncher, mapViewModel)
        clickHandler = FlyoutClickListener(
            activity,
            viewNavigation,
            mapComponent,
            mapViewModel,
            positionHelper,
            location
        )
        val liveMapConfiguration = mapConfiguration.liveMapConfiguration
        // Needs a station filter shown as a button and an enabled live map state. A null state
        // counts as disabled.
        liveMapFilterEnabled = (liveMapConfiguration != null && liveMapConfiguration.stationFilter
                && liveMapConfiguration.stationFilterAsButton && mapViewModel.liveMapState
            .getValue()?.enabled == true)
        header =
            View.inflate(
                context,
                R.layout.haf_flyout_mobilitymap_location_header,
                null
            )
        headerView = header.findViewById(R.id.view_map_flyout_mobilitymap_header)
        reachabilityLegend =
            header.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend)
        // progressView is inherited from the base class and is filled from the header layout.
        progressView = header.findViewById(R.id.progress_location_loading)
        header.setOnTouchListener(FlyoutTouchListener(this))

        val reachability = mapConfiguration.reachability
        if (reachability != null && reachabilityLegend != null) {
            // The legend's scale follows the configured maximum reachability duration.
            reachabilityLegend.setMaxDuration(reachability.maxDuration)
        }
        footer = View.inflate(
            context,
            R.layout.haf_flyout_mobilitymap_location_footer, null
        )
        reachabilityButton =
            footer.findViewById(R.id.button_map_flyout_mobilitymap_reachability)
        externalLinkButton =
            footer.findViewById(R.id.button_map_flyout_mobilitymap_external_link)
        // The handler reports legend and reachability clicks back to this flyout.
        clickHandler.legendListener = ReachabilityCallback(this)
        clickHandler.reachabilityCallback = ReachabilityClickListener(this)
        // A station filter that is not offered as a button, or a live map that is off, triggers a
        // viewport update as soon as the flyout is built.
        if (liveMapConfiguration != null && liveMapConfiguration.stationFilter && !liveMapFilterEnabled) {
            MapViewModelUtils.post(mapViewModel.getMapViewportLiveData(), true)
        }
        // Assigned last, after all views and the click handler exist.
        this.location = location
    }
}
