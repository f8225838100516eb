package de.talnolor.map.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.googlemap.MapEngineView
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.MapLine
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.maps.view.BasicMapContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import de.talnolor.utils.livedata.observeEvent
import talnolor.BaseScreenFragment
import talnolor.LocationSelection
import talnolor.MapDataObject

/**
 * The map screen: the map of the configuration named in its arguments ("default", "livemap",
 * "mobilitymap", "homescreen", "preview" ...). The arguments also carry the view-model scope, whether
 * the map first zooms on the current position, and the flyout's options.
 */
open class MapScreen : BaseScreenFragment() {

    var mapConfiguration: MapConfiguration? = null
    var isFullscreen = false
    private var trmEnabled = true
    private val mapPadding = IntArray(4)
    private var viewModel: MapViewModel? = null
    private var mapData: List<MapDataObject> = emptyList()
    private var selection: LocationSelection? = null

    /** The map engine on view; null before the view is made. */
    var mapView: MapEngineView? = null
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = MapEngineView(requireContext())
        map.setPadding(mapPadding[0], mapPadding[1], mapPadding[2], mapPadding[3])
        mapView = map
        return FrameLayout(requireContext()).apply {
            addView(map)
            provideMapContent()?.let { content -> content.mapView = map; addView(content) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val name = requireArguments().getString(ARG_CONFIG_NAME, "default")
        val viewModel = mapViewModel()
        val map = mapView!!
        map.onMarkerClick = { marker ->
            (marker.tag as? Location)?.let { viewModel.select(it, animated = true, userInitiated = true, zoomTo = false) }
            true
        }
        map.onMapClick = { viewModel.clearSelection() }
        viewModel.getMapDataLiveData().observe(viewLifecycleOwner) { mapData = it; draw() }
        viewModel.selectedLocation.observe(viewLifecycleOwner) { selected ->
            selection = selected
            draw()
            val point = selected?.location?.geoPoint
            if (selected != null && selected.zoomTo && point != null) {
                viewModel.zoomToPosition(ZoomPositionBuilder().setBoundsValue(point).setZoomValue(selected.zoomLevel).setIsAnimated(selected.animated))
            }
        }
        viewModel.zoomEvents.observeEvent(viewLifecycleOwner) { moveCamera(it) }
        viewLifecycleOwner.lifecycleScope.launch {
            val configuration = mapConfiguration
                ?: withContext(Dispatchers.IO) { MapConfigurationFactory.create(requireContext().applicationContext, name) }
            mapConfiguration = configuration
            applyMapConfiguration(configuration)
            setupMapContent(configuration)
            onMapReady(configuration)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapView = null
    }

    /** The view model of this map, in the scope the arguments name. */
    fun mapViewModel(): MapViewModel =
        viewModel ?: MapViewModel.forScreen(requireActivity(), this).also { viewModel = it }

    /** Draws the map data's lines and places and the selected location into the map. */
    private fun draw() {
        val map = mapView ?: return
        map.clear()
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
        selection?.location?.let { location ->
            location.geoPoint?.let { map.addMarker(MarkerOptions().position(latLng(it)).title(location.name).zIndex(SELECTION_Z_INDEX), location) }
        }
    }

    private fun moveCamera(position: ZoomPositionBuilder) {
        val map = mapView ?: return
        val points = position.bounds
        when {
            points.size == 1 -> map.moveCamera(latLng(points[0]), position.zoom ?: ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
            points.size > 1 -> map.moveCamera(
                LatLngBounds.builder().apply { points.forEach { include(latLng(it)) } }.build(),
                position.padding ?: resources.getDimensionPixelSize(de.talnolor.mapcore.R.dimen.haf_map_zoom_padding)
            )
        }
    }

    private fun latLng(point: GeoPoint) = LatLng(point.latitude, point.longitude)

    /** Shows the configuration's area. */
    open fun applyMapConfiguration(mapConfiguration: MapConfiguration) {
        val box = mapConfiguration.boundingBox ?: return
        mapView?.moveCamera(
            LatLngBounds(
                LatLng(box.lowerLeft.latitude, box.lowerLeft.longitude),
                LatLng(box.upperRight.latitude, box.upperRight.longitude)
            ), 0
        )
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
