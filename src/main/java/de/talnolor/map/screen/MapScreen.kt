package de.talnolor.map.screen

import android.Manifest
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.talnolor.data.DepartureFilter
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.MatchingJourney
import de.talnolor.data.Location
import de.talnolor.googlemap.MapEngineView
import de.talnolor.googlemap.component.GoogleMapMyLocationMarkerRotationHelper
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.utils.AppUtils
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapCircle
import de.talnolor.maps.MapLine
import de.talnolor.maps.MapShape
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.flyout.SimpleLocationFlyout
import de.talnolor.maps.flyout.LocationFlyout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnLayout
import talnolor.PermissionStateListener
import de.talnolor.maps.flyout.TrainFlyout
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.maps.view.BasicMapContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.livedata.observeEvent
import talnolor.ActionRunnable
import talnolor.BaseScreenFragment
import talnolor.ConnectionNavigation
import talnolor.ConnectionRequest
import talnolor.FragmentNavigator
import talnolor.LocationActions
import talnolor.RequestParams
import talnolor.LocationSelection
import talnolor.MapConfigurationHandler
import talnolor.MapDataObject
import talnolor.FavoritesCollector
import talnolor.FetchLiveJourneysTask
import talnolor.HciLocationSearch
import de.talnolor.utils.SimpleCurrentPositionResolver
import talnolor.FollowTrainHandler
import talnolor.JourneyLoader
import talnolor.LiveMapProductProvider
import talnolor.MapJourneyFeatureControl
import talnolor.MapProvider
import talnolor.RealtimeJourney
import talnolor.startFetchLiveJourneys
import talnolor.liveJourneys

/**
 * The map screen: the map of the configuration named in its arguments ("default", "livemap",
 * "mobilitymap", "homescreen", "preview" ...). The arguments also carry the view-model scope, whether
 * the map first zooms on the current position, and the flyout's options.
 */
open class MapScreen : BaseScreenFragment(), MapViewModel.LocationListener {

    var mapConfiguration: MapConfiguration? = null
        private set
    var isFullscreen = false
    private var trmEnabled = true
    private val mapPadding = IntArray(4)
    private var viewModel: MapViewModel? = null
    private var mapData: List<MapDataObject> = emptyList()
    private var selection: LocationSelection? = null
    private var liveJourneys: Collection<MatchingJourney> = emptyList()
    /** The user's favourite places ([FavoritesCollector]). */
    private var favorites: List<de.talnolor.data.history.SmartLocation> = emptyList()

    private var liveFetched = 0L

    /** The time whose running trips the live map shows (fetched anew within a second); null: now. */
    var liveMapTime: DepartureFilter? = null
        set(value) {
            field = value
            liveFetched = 0L
        }

    /** The map engine on view; null before the view is made. */
    var mapView: MapEngineView? = null
        private set

    /** The panel of the selected location's flyout, below the map. */
    var flyout: Flyout? = null
        private set
    private val extraShapes = ArrayList<MapShape>()
    private var mapContent: BasicMapContent? = null
    private val followTrainHandler by lazy { FollowTrainHandler(mapViewModel()) }
    private val journeyFeatureControl = MapJourneyFeatureControl { mapData }

    /** Asks for the permissions a flyout needs (its quick walk's position) and tells the flyout the answer. */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        (flyout?.currentProvider() as? PermissionStateListener)?.onPermissionStateChange(results)
    }

    /** The map as the flyouts reach it. */
    val mapComponent: MapComponent = object : MapComponent {
        override fun runWhenMapIsLoaded(task: Runnable) {
            mapView?.post(task)
        }

        override fun addShape(shape: MapShape) {
            extraShapes.add(shape)
            draw()
        }

        override fun removeShape(shape: MapShape) {
            extraShapes.remove(shape)
            draw()
        }

        override fun toPixels(point: GeoPoint): Point = mapView?.toScreen(latLng(point)) ?: Point()

        override fun getMapJourneyFeatureControl(): MapJourneyFeatureControl = journeyFeatureControl
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = MapEngineView(requireContext())
        map.setPadding(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3])
        mapView = map
        val panel = Flyout(requireContext()).apply { visibility = View.GONE }
        flyout = panel
        return FrameLayout(requireContext()).apply {
            addView(map)
            // a screen that keeps its content takes it over from its earlier view
            provideMapContent()?.let { content -> (content.parent as? ViewGroup)?.removeView(content); content.mapView = map; mapContent = content; addView(content) }
            addView(panel, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = requireArguments().getString(ARG_CONFIG_NAME, "default")
        val viewModel = mapViewModel()
        val map = mapView!!
        map.onMarkerClick = { marker ->
            (marker.tag as? Location)?.let { viewModel.select(it, animated = true, userInitiated = true, zoomTo = false) }
            (marker.tag as? MatchingJourney)?.let { showTrainFlyout(it) }
            true
        }
        if (viewModel.mapProvider == null) viewModel.mapProvider = object : MapProvider {
            override val mode get() = viewModel.quickSelectionState.value?.mode
            override val journeyLoader = JourneyLoader(requireContext().applicationContext)
        }
        // the camera's zoom is the view model's zoom level (following a train keeps it)
        map.onCameraMove = { viewModel.zoomLevel.value = it.zoom }
        // a tap on the map closes the open flyout, a train's too (that is no selection)
        map.onMapClick = { viewModel.onMapClick(GeoPoint(it.latitude, it.longitude)); flyout?.currentProvider()?.dispose() }
        // a train flyout's Route (and its messages hint): the train's run on the map, the camera on the train
        viewModel.routeDetailsEvent.observeEvent(viewLifecycleOwner) { (flyout?.currentProvider() as? TrainFlyout)?.let { ActionRunnable(0, it).run() } }
        // with location access the map shows the device's position, turned by its bearing, while it is resumed
        if (AppUtils.hasPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            viewLifecycleOwner.lifecycle.addObserver(GoogleMapMyLocationMarkerRotationHelper().apply {
                context = requireContext()
                rotationTarget = map
                updateBearingMode(BearingUpdateMode.REGULAR)
            })
        }
        if (viewModel.secondaryLocationListener == null) viewModel.secondaryLocationListener = this
        // the flyouts read the view model's configuration (its reachability): it stays loaded while the map shows
        // (an observer of this view's own: two maps, the navigation's, may share the view model)
        viewModel.mapConfiguration.observe(viewLifecycleOwner, object : Observer<MapConfiguration> { override fun onChanged(value: MapConfiguration) {} })
        // the view model's messages (a flyout's filter, a followed train, a position outside the map) while the map shows
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.hintFlowNotification.collect { Snackbar.make(view, it, Snackbar.LENGTH_SHORT).show() }
            }
        }
        viewModel.getMapDataLiveData().observe(viewLifecycleOwner) { mapData = it; draw() }
        viewModel.liveJourneys.observe(viewLifecycleOwner) { journeys -> liveJourneys = journeys.values.filterIsInstance<MatchingJourney>(); draw() }
        viewModel.liveMapStationFilter.observe(viewLifecycleOwner) { draw() }
        viewModel.selectedLocation.observe(viewLifecycleOwner) { selected ->
            selection = selected
            draw()
            if (selected == null) {
                flyout?.currentProvider()?.dispose()
            } else if (selected.userInitiated) {
                showLocationFlyout(selected.location)
            }
            val point = selected?.location?.geoPoint
            if (selected != null && selected.zoomTo && point != null) {
                viewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(point).setZoomValue(selected.zoomLevel).setIsAnimated(selected.animated))
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            val configuration = mapConfiguration
                ?: withContext(Dispatchers.IO) { MapConfigurationFactory.create(requireContext().applicationContext, name) }
            MapConfigurationHandler(this@MapScreen)(configuration)
            // zooms asked for meanwhile (a connection, a selection) go over the configured area
            viewModel.zoomEvents.observeEvent(viewLifecycleOwner) { moveCamera(it) }
            setupMapContent(configuration)
            onMapReady(configuration)
            GeoScreen.takeInitialPosition(GeoScreen.SCREEN_MAP_PREFIX)?.let {
                viewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(it).setZoomValue(ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL))
            }
            if (configuration.mobilityMapConfiguration?.enabled == true) mapView?.doOnLayout { showStationsAround(viewModel) }
            launch { showFavorites(configuration) }
            if (configuration.liveMapConfiguration != null) showLiveJourneys(viewModel)
        }
    }

    /** The favourite places on the map, each as the server knows it; a tap opens its flyout. */
    private suspend fun showFavorites(configuration: MapConfiguration) {
        val context = requireContext().applicationContext
        channelFlow { FavoritesCollector(configuration, context)(this) }.flowOn(Dispatchers.IO).collect {
            favorites = it.toList()
            draw()
        }
    }

    /** The mobility map: the stations around the device's position (without one, around the map's centre) from the server. */
    private fun showStationsAround(viewModel: MapViewModel) {
        val context = requireContext().applicationContext
        val centre = mapView?.camera?.target ?: return
        SimpleCurrentPositionResolver(context).getLastPosition { positioning ->
            val point = positioning?.point ?: GeoPoint(centre.latitude, centre.longitude)
            lifecycleScope.launch {
                val stations = runCatching { withContext(Dispatchers.IO) { HciLocationSearch.nearby(context, point, NEARBY_RADIUS, NEARBY_MAX) } }
                stations.getOrDefault(emptyList()).filter { it.type == 1 }.forEach { viewModel.addToMapAsync(it) }
            }
        }
    }

    /** Fetches the trips running in the visible area every [LIVE_FETCH_INTERVAL] ms and moves them on the map every second between. */
    private suspend fun showLiveJourneys(viewModel: MapViewModel) {
        while (true) {
            val map = mapView ?: return
            if (System.currentTimeMillis() - liveFetched >= LIVE_FETCH_INTERVAL) {
                liveFetched = System.currentTimeMillis()
                val bounds = map.visibleBounds()
                val area = GeoRect(GeoPoint(bounds.southwest.latitude, bounds.southwest.longitude), GeoPoint(bounds.northeast.latitude, bounds.northeast.longitude))
                FetchLiveJourneysTask(requireContext().applicationContext, viewModel, area, liveMapTime).startFetchLiveJourneys()
            }
            // the camera stays on the train the user follows
            followTrainHandler.state.takeIf { it.isActive }?.target?.let { followTrainHandler.follow(it.journey) }
            draw()
            delay(1000)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        flyout?.currentProvider()?.dispose()
        flyout = null
        mapView = null
        viewModel?.let { if (it.secondaryLocationListener === this) it.secondaryLocationListener = null }
    }

    /** Opens the flyout of [location], a place the user tapped on the map. */
    private fun showLocationFlyout(location: Location) {
        val panel = flyout ?: return
        val viewModel = mapViewModel()
        // the detailed flyout where the screen names no buttons of its own for the simple one, and on a map of stops
        // (a mobility map configuration, whose flyout settings are the detailed flyout's)
        val provider = if (viewModel.detailedFlyout && (viewModel.simpleFlyoutButtonMask == 0 || mapConfiguration?.mobilityMapConfiguration != null))
            LocationFlyout(requireActivity(), FragmentNavigator.of(this), location, permissionLauncher, viewModel,
                mapConfiguration ?: MapConfiguration(), mapComponent, emptyList())
        else
            SimpleLocationFlyout(requireActivity(), FragmentNavigator.of(this), location, viewModel, mapComponent, viewModel.simpleFlyoutButtonMask)
        panel.show(provider, viewLifecycleOwner, false)
    }

    /** Opens the flyout of [journey], a train the user tapped on the live map. */
    private fun showTrainFlyout(journey: MatchingJourney) {
        val panel = flyout ?: return
        val liveMap = mapConfiguration?.liveMapConfiguration
        val provider = TrainFlyout(requireContext(), mapViewModel(), mapComponent, liveMap, NearbyJourneyParams(journey),
            LiveMapProductProvider(requireContext(), liveMap?.products.orEmpty()), followTrainHandler, mapContent ?: BasicMapContent(requireContext()))
        panel.show(provider, viewLifecycleOwner, false)
    }

    override fun onLocationSelected(location: Location) {
    }

    override fun onLocationDeselected(location: Location) {
    }

    /** A flyout's start, destination or via button on a map without a trip request of its own: the trip planner opens with it. */
    override fun onLocationAction(location: Location, action: Int) {
        val request = ConnectionRequest(RequestParams.current())
        when {
            action == LocationActions.START -> request.startLocation = location
            action == LocationActions.TARGET -> request.destination = location
            // the via goes into its slot, the vias closing up, each keeping its stay
            action >= LocationActions.VIA && action - LocationActions.VIA < request.locations.size -> {
                val stays = request.durations
                request.initVias(request.locations.also { it[action - LocationActions.VIA] = location }.filterNotNull().toTypedArray())
                stays.copyInto(request.durations)
            }
            else -> return
        }
        mapViewModel().clearSelection()
        val builder = ConnectionNavigation.Builder()
        builder.requestParams = request
        builder.show(FragmentNavigator.of(this))
    }

    /** The view model of this map, in the scope the arguments name. */
    fun mapViewModel(): MapViewModel =
        viewModel ?: MapViewModel.forScreen(requireActivity(), this).also { viewModel = it }

    /** Draws the map data's lines and places and the selected location into the map. */
    private fun draw() {
        val map = mapView ?: return
        map.clear()
        extraShapes.filterIsInstance<MapCircle>().forEach { circle ->
            map.addCircle(CircleOptions().center(latLng(circle.center)).radius(circle.radius.toDouble()).fillColor(circle.colorBg).strokeWidth(circle.width))
        }
        for (data in mapData) {
            data.mapData.mapShapes.filterIsInstance<MapLine>().forEach { line ->
                map.addPolyline(PolylineOptions().addAll(line.lineAsList.map(::latLng)).color(line.colorBg).width(line.width).zIndex(line.zIndex.toFloat()))
            }
            data.mapData.locations.forEach { params ->
                params.location.geoPoint?.let {
                    map.addMarker(MarkerOptions().position(latLng(it)).title(params.location.name).zIndex(params.zIndex), params.location)
                }
            }
        }
        for (favorite in favorites) {
            favorite.location.geoPoint?.let { map.addMarker(MarkerOptions().position(latLng(it)).title(favorite.location.name), favorite.location) }
        }
        val now = System.currentTimeMillis()
        // with the live map's station filter on, only the trips that serve the selected stop
        val stop = selection?.location?.geoPoint?.takeIf { viewModel?.liveMapStationFilter?.value == true }
        for (journey in liveJourneys) {
            if (stop != null && (journey as? RealtimeJourney)?.stopPositions?.contains(stop) != true) continue
            val position = journey.getCurrentPos(now, IntArray(1), true) ?: continue
            map.addMarker(MarkerOptions().position(latLng(position)).title(journey.product.name), journey)
        }
        selection?.location?.let { location ->
            location.geoPoint?.let { map.addMarker(MarkerOptions().position(latLng(it)).title(location.name).zIndex(SELECTION_Z_INDEX), location) }
        }
    }

    private fun moveCamera(position: ZoomPositionBuilder) {
        val map = mapView ?: return
        val points = position.bounds
        // the camera moves once the map has its size (a bounds move needs it), in the order asked for
        val padding = position.padding ?: resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_zoom_padding)
        map.doOnLayout { when {
            points.size == 1 -> map.moveCamera(latLng(points[0]), position.zoom ?: ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            points.size > 1 -> map.moveCamera(LatLngBounds.builder().apply { points.forEach { include(latLng(it)) } }.build(), padding)
        } }
    }

    private fun latLng(point: GeoPoint) = LatLng(point.latitude, point.longitude)

    fun setMapConfiguration(configuration: MapConfiguration) {
        mapConfiguration = configuration
    }

    /** Shows the configuration's area. */
    open fun applyConfiguration(mapConfiguration: MapConfiguration) {
        val box = mapConfiguration.boundingBox ?: return
        val map = mapView ?: return
        map.doOnLayout {
            map.moveCamera(
                LatLngBounds(
                    LatLng(box.lowerLeft.latitude, box.lowerLeft.longitude),
                    LatLng(box.upperRight.latitude, box.upperRight.longitude)
                ), 0
            )
        }
    }

    /** The views laid over the map; none here. */
    open fun provideMapContent(): BasicMapContent? = null

    /** Sets the map's contents up for [mapConfiguration]; subclasses add their own. */
    open fun setupMapContent(mapConfiguration: MapConfiguration) {
    }

    /** Called once the map shows [mapConfiguration]. */
    open fun onMapReady(mapConfiguration: MapConfiguration) {
    }

    fun setMapPadding(left: Int, top: Int, right: Int, bottom: Int) {
        mapPadding[0] = left
        mapPadding[1] = top
        mapPadding[2] = right
        mapPadding[3] = bottom
        mapView?.setPadding(left, top, right, bottom)
    }

    /** This map shows no TRM (ad and campaign) content. */
    fun disableTrm() {
        trmEnabled = false
    }

    object Args {
        /** The arguments of a map screen; see [MapScreen.createArguments]. */
        @JvmStatic
        fun create(simpleFlyoutButtonMask: Int, configName: String, scope: String?, zoomInitiallyOnCurrentPosition: Boolean, detailedFlyout: Boolean): Bundle =
            Bundle().apply {
                putInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, simpleFlyoutButtonMask)
                putString(ARG_CONFIG_NAME, configName)
                scope?.let { putString(ARG_VIEWMODEL_SCOPE, it) }
                putBoolean(ARG_HAS_INIT_ZOOM, zoomInitiallyOnCurrentPosition)
                putBoolean(ARG_DETAILED_FLYOUT, detailedFlyout)
            }
    }

    companion object {
        const val ARG_CONFIG_NAME = MapViewModel.ARG_CONFIG_NAME
        const val ARG_DETAILED_FLYOUT = MapViewModel.ARG_DETAILED_FLYOUT
        const val ARG_HAS_INIT_ZOOM = MapViewModel.ARG_HAS_INIT_ZOOM
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = MapViewModel.ARG_SIMPLE_FLYOUT_BUTTON_MASK
        const val ARG_VIEWMODEL_SCOPE = MapViewModel.ARG_VIEWMODEL_SCOPE
        private const val SELECTION_Z_INDEX = 10000f
        private const val LIVE_FETCH_INTERVAL = 10_000L
        private const val NEARBY_RADIUS = 5000
        private const val NEARBY_MAX = 50

        /**
         * The arguments of a map of the configuration [configName] in the view-model scope [scope]
         * (null: the screen's own scope), whose simple flyout shows the buttons of [simpleFlyoutButtonMask].
         */
        @JvmStatic
        fun createArguments(configName: String, scope: String?, simpleFlyoutButtonMask: Int): Bundle =
            Args.create(simpleFlyoutButtonMask, configName, scope, true, true)

        @JvmStatic
        fun create(configName: String, simpleFlyoutButtonMask: Int): MapScreen =
            MapScreen().apply { arguments = createArguments(configName, null, simpleFlyoutButtonMask) }

        @JvmStatic
        fun newInstance(configName: String): MapScreen = create(configName, 0)
    }
}
