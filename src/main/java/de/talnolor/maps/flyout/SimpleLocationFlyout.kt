/*
 * Shows a lighter map flyout for one Location, made only of a header and a footer of buttons. It
 * never embeds content or a fragment. The visibleButtons bitmask gates the set-as-start (1),
 * set-as-destination (2) and station table (4) buttons. The via and reachability buttons follow
 * configuration and location flags only. refreshUi updates the header, asks for the last known
 * position through a callback holding the header view model, and hides the footer when no button
 * is visible.
 */
package de.talnolor.maps.flyout

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes.FlyoutType
import de.talnolor.data.Location
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.MapComponent
import de.talnolor.ui.view.LocationView
import de.talnolor.utils.SimpleCurrentPositionResolver
import de.talnolor.utils.ViewUtils
import talnolor.TalnolorViewNavigator
import talnolor.LocationViewModel
import talnolor.TariffPositionCallback

/**
 * A simple flyout that only displays a header view and a collapsed view with location buttons.
 */
class SimpleLocationFlyout(
    activity: FragmentActivity,
    viewNavigation: TalnolorViewNavigator,
    location: Location,
    mapViewModel: MapViewModel,
    mapComponent: MapComponent,
    private val visibleButtons: Int
) : LocationFlyoutProvider(activity, location, mapViewModel) {
    @SuppressLint("InflateParams")
    private val header: View
    /**
     * Nullable because the header layout may lack this view.
     */
    val locationHeader: LocationView?
    private val footer: View
    /**
     * Built without a position helper, unlike the full location flyout.
     */
    private val clickHandler: FlyoutClickListener
    override val flyoutType = FlyoutType.LOCATION

    /**
     * The listener is attached only when the button is shown. A missing id returns false, which
     * does not count toward showing the footer.
     */
    private fun updateButton(id: Int, shouldBeVisible: Boolean): Boolean {
        val button = footer.findViewById<View?>(id) ?: return false
        if (shouldBeVisible)
            button.setOnClickListener(clickHandler)

        ViewUtils.setVisible(button, shouldBeVisible)
        // the user of this might want to remove the bottom bar entirely if no button is shown,
        // so return if a button within the bottom bar is shown
        return button.visibility == View.VISIBLE
    }

    override fun refreshUi() {
        val location = this.location
        val locationViewModel = LocationViewModel(context, location)
        locationHeader?.setViewModel(locationViewModel)

        val currentPositionResolver = SimpleCurrentPositionResolver(context)
        // The position result goes to a callback holding the new view model and this flyout.
        currentPositionResolver.getLastPosition(TariffPositionCallback(locationViewModel, this))

        // update footer
        val visibleByConfig = !MainConfig.instance.isConnectionSearchDisabled()
        // With visibleButtons = 3 (bits 1 and 2), start and destination may appear, but the
        // station table may not, since 3 and 4 is 0.
        val enableSetAsStart =
            (visibleButtons and 1) == 1
                    && visibleByConfig
                    && location.isMapSelectable
        val enableSetAsDestination =
            (visibleButtons and 2) == 2
                    && visibleByConfig
                    && location.isMapSelectable
        // Neither the bitmask nor isMapSelectable applies to the via button.
        val enableSetAsVia = visibleByConfig
                && location.type == 1
                && MainConfig.instance.getBoolean("SHOW_VIA_BUTTON_FLYOUT", false)
        // Taken from the live configuration in the view model. A null value disables reachability.
        val reachabilityConfiguration = mapViewModel.mapConfiguration.getValue()?.reachability

        val enableReachability = reachabilityConfiguration != null
                && location.isMapSelectable
        val enableStation = (visibleButtons and 4) == 4
                && !MainConfig.instance.getBoolean("PREVENT_STATIONTABLE_CALL", false)
                && (location.type == 1 || MainConfig.instance.isStationTableForAllLocations())
                && location.isMapSelectable

        // Each or call evaluates its argument, so every button is updated before the results are
        // combined.
        val needsLayout = updateButton(R.id.button_map_flyout_mobilitymap_stboard, enableStation)
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_destination, enableSetAsDestination))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_start, enableSetAsStart))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_as_via, enableSetAsVia))
                .or(updateButton(R.id.button_map_flyout_mobilitymap_reachability, enableReachability))

        // live map is not supported
        ViewUtils.setVisible(
            footer.findViewById(R.id.button_map_flyout_mobilitymap_livemap_filter), false
        )

        footer.setVisibility(if (needsLayout) View.VISIBLE else View.GONE)

    }

    /**
     * Always null, so there is no embedded view.
     */
    public override fun createView(parent: ViewGroup): View? {
        return null
    }

    override fun createFragment(): Fragment? {
        return null
    }

    override val collapsedView: View? get() {
        return footer
    }

    override val expandedView: View? get() {
        return header
    }

    override val isEmbedded: Boolean get() {
        return false
    }

    override fun onClose(returnToList: Boolean, rebound: Boolean) {
        super.onClose(returnToList, rebound)
        // Reachability started through the footer button is stopped when the flyout closes.
        clickHandler.reachabilityController?.stop()
    }

    // region Constructors
    init {
        clickHandler = FlyoutClickListener(
            activity,
            viewNavigation,
            mapComponent,
            mapViewModel,
            null,
            location
        )
        header = LayoutInflater.from(context)
            .inflate(R.layout.haf_simple_location_flyout_header, null, false)

        locationHeader = header.findViewById(R.id.view_map_flyout_simple_header)

        progressView = header.findViewById(R.id.progress_location_loading)

        footer = View.inflate(
            context,
            R.layout.haf_flyout_mobilitymap_location_footer, null
        )

        // Assigned after the views and click handler exist.
        this.location = location
    }
    // endregion
}
