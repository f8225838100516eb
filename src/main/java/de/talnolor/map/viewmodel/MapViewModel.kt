/*
 * Holds the state of one map screen or of several screens sharing a scope: configuration loaded
 * off the main thread, the map data objects drawn, the selection and flyout, zoom and camera
 * requests, quick-selection and live-map state, and the layers derived from them. Screens get an
 * instance through the companion, which turns the arguments into a scope string and asks a
 * ViewModelProvider bound to that scope's store owner, so screens with the same scope share one
 * instance. addToMapAsync builds MapData in viewModelScope and stores it in _mapDataObjects under
 * its origin and styling. removeFromMap cancels a pending build and filters that entry out.
 * Changes to the quick-selection groups trigger updateLayers, which merges quick selection,
 * mobility configuration, zoom level and layerSet into haitiLayers. Zoom requests pass through
 * zoomToPosition, which stamps lastZoomTime; getCurrentZoomBuilder compares that time with
 * lastCameraTime.
 */
package de.talnolor.map.viewmodel

import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import androidx.collection.ArraySet
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.map.R
import de.talnolor.app.MainConfig
import de.talnolor.app.dataflow.DataflowScopes
import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.data.Journey
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation
import de.talnolor.maps.LocationParams
import de.talnolor.maps.LocationParamsType
import de.talnolor.maps.MapLine
import de.talnolor.maps.NearbyJourneyParams
import de.talnolor.maps.component.BearingUpdateMode
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.data.MapConfiguration
import de.talnolor.maps.data.MapConfigurationFactory
import de.talnolor.maps.data.MapData
import de.talnolor.maps.events.CameraEvent
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.flyout.Flyout
import de.talnolor.maps.pojo.BaseHaitiLayer
import de.talnolor.maps.pojo.HaitiLayer
import de.talnolor.maps.pojo.LiveMapProduct
import de.talnolor.maps.pojo.MapMode
import de.talnolor.maps.pojo.QuickSelectionGroup
import de.talnolor.maps.pojo.QuickSelectionItem
import de.talnolor.maps.utils.getGeoRect
import de.talnolor.proguard.Keep
import de.talnolor.utils.ExtendedGestureDetector
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.viewmodel.BundledAndroidViewModel
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import talnolor.ConSection
import talnolor.Connection2 as Connection
import talnolor.ConnectionDisplay
import talnolor.EventCollection
import talnolor.FlyoutState
import talnolor.FollowMode
import talnolor.StyleOptions
import talnolor.LiveMapState
import talnolor.LocationSelection
import talnolor.MapDataKey
import talnolor.MapDataObject
import talnolor.MapDataSource
import talnolor.MapJourneyState
import talnolor.MapModeChange
import talnolor.MapProvider
import talnolor.QuickSelectionState
import talnolor.StylingParams
import talnolor.VisibleRegion
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong

/**
 * Reads its keys from the arguments bundle, falling back to the defaults shown below. Obtain
 * instances through the companion's create, forBundle or forScreen so that ARG_VIEWMODEL_SCOPE is
 * written into the bundle and the provider resolves the shared instance.
 */
@Keep
class MapViewModel(application: Application, arguments: Bundle) :
    BundledAndroidViewModel(application, arguments) {

    var zoomLevelIndex = 0
    /**
     * zoomToDefaultBounds sets this to true when no bounds are known yet, marking a default zoom
     * it could not make; no code in this class clears it.
     */
    var zoomToDefaultPending = false
    /**
     * setMapMode compares a custom mode's id with this provider's current mode to decide whether a
     * change must be announced.
     */
    var mapProvider: MapProvider? = null
    /**
     * The setter is renamed because the function setBusy(Boolean) below would otherwise clash with
     * the property's generated JVM setter of the same signature; this flag is separate from the
     * busy LiveData.
     */
    @set:JvmName("setIsBusy") var isBusy = false
    /**
     * Value _flyout falls back to whenever it is given null, so clearing the selection shows this
     * flyout rather than none.
     */
    var defaultFlyout: FlyoutState? = null
    var locationListener: LocationListener? = null
    var secondaryLocationListener: LocationListener? = null

    private val _quickSelectionState = MapViewModelQuickSelectionState(this)
    /**
     * Emits only when the group list differs by equals; setMapMode copies the state with a new
     * mode only, so its groups stay equal and updateLayers does not run again.
     */
    private val quickSelectionGroups = _quickSelectionState.map { it?.groups }.distinctUntilChanged()
    /**
     * Ignores the value it receives; updateLayers reads the current state itself.
     */
    private val quickSelectionObserver = Observer<List<QuickSelectionGroup>?> { updateLayers() }

    val configName: String = arguments.getString(ARG_CONFIG_NAME, "default")
    val zoomInitiallyOnCurrentPosition: Boolean = arguments.getBoolean(ARG_HAS_INIT_ZOOM, true)
    val detailedFlyout: Boolean = arguments.getBoolean(ARG_DETAILED_FLYOUT, true)
    val simpleFlyoutButtonMask: Int = arguments.getInt(ARG_SIMPLE_FLYOUT_BUTTON_MASK, 0)
    /**
     * Combined with _isAutoZoom below to form visibleRegion.
     */
    private val _mapViewport = MutableLiveData<VisibleRegion>()
    private val _selectedLocation = MapViewModelSelectionSink(this)
    private val _selectedIndex = MutableLiveData(-1)
    /**
     * Every layer here ends up in haitiLayers under its own id, but only when updateLayers next
     * runs; adding to the set alone publishes nothing.
     */
    val layerSet = ArraySet<HaitiLayer>()
    val dataSource = MapDataSource()
    val dataSourceFlow = dataSource.flow
    private val _serviceAreas = MutableStateFlow<List<Any>>(emptyList())
    val serviceAreas: StateFlow<List<Any>> = _serviceAreas
    /**
     * Keyed by haiti layer id; each value pairs the set of keys collected for that layer with the
     * layer itself.
     */
    private val _haitiLayers = MutableStateFlow<Map<String, Pair<HashSet<String>, BaseHaitiLayer>>>(emptyMap())
    private val _isAutoZoom = MutableLiveData(true)
    private val _mapPadding = MutableLiveData(Rect())
    /**
     * Builds still in flight, keyed by origin alone, so removeFromMap can cancel one before it
     * lands. It is touched only from viewModelScope coroutines, which run on the main dispatcher.
     */
    private val _pendingMapDataObjects = LinkedHashMap<Any, Job>()
    internal val _mapDataObjects = MutableStateFlow<Set<MapDataObject>>(emptySet())
    val mapDataObjects: StateFlow<Set<MapDataObject>> = _mapDataObjects
    private val _zoomEvents = MutableLiveData<Event<ZoomPositionBuilder>>()
    /**
     * Wall-clock millis of the last zoom event sent; getCurrentZoomBuilder compares it with
     * lastCameraTime, which no code in this class sets.
     */
    val lastZoomTime = AtomicLong()
    private val _cameraEvents = MutableLiveData<Event<CameraEvent>>()
    val lastCameraTime = AtomicLong()
    private val _geoEvents = MutableLiveData<Event<GeoEvent>>()
    private val _zoomLocked = MutableLiveData<Boolean>()
    private val _flyoutEvents = MutableLiveData<Event<Unit>>()
    private val _scopeTitle = MutableLiveData<String>()
    private val _dismissEvents = MutableLiveData<Event<Unit>>()
    private val _recenterEvents = MutableLiveData<Event<Unit>>()
    private val _closeEvents = MutableLiveData<Event<Unit>>()
    private val _resetEvents = MutableLiveData<Event<Unit>>()
    private val _journeyEvents = MutableLiveData<Event<Journey>>()
    private val _showEvents = MutableLiveData<Event<Unit>>()
    private val _hideEvents = MutableLiveData<Event<Unit>>()
    private val _viewEvents = MutableLiveData<Event<View>>()
    private val _updateEvents = MutableLiveData<Event<Unit>>()
    /**
     * The default comes from the global app configuration and holds true when the key is absent.
     */
    private val _expandingMapWithCrosshair = MutableLiveData(MainConfig.instance.getBoolean("EXPANDING_MAP_WITH_CROSSHAIR", true))
    private val _gesturesEnabled = MutableLiveData(true)
    private val _bearingUpdateMode = MutableLiveData<BearingUpdateMode>()
    private val _refreshing = MutableLiveData<Boolean>()
    val nearbyJourneyParams = MutableLiveData<Event<NearbyJourneyParams>>()
    private val _mapModeChange = MutableLiveData<MapModeChange>()
    private val _actionEvents = MutableLiveData<Event<Unit>>()
    private val _maxBounds = MutableLiveData<GeoRect?>()
    private val _bounds = MutableLiveData<GeoRect?>()
    private val _visibleBounds = MutableLiveData<GeoRect>()
    val zoomedToMapData = MutableLiveData<Boolean>()
    private val _expandingEnabled = MutableLiveData(false)
    private val _journeyMap = MutableLiveData<Map<String, Journey>>(emptyMap())
    private val _journeyHandle = MutableLiveData<String?>()
    private val _liveEnabled = MutableLiveData(false)
    private val _zoomFloat = MutableLiveData<Float>()
    private val _liveFlag = MutableLiveData(false)
    /**
     * With a replay of one, a hint posted while nothing collects waits for the next collector, and
     * a newer hint replaces an older undelivered one.
     */
    private val _hintFlowNotification = MutableSharedFlow<CharSequence>(1)

    // A delivered hint is dropped from the replay cache so it is shown only once
    val hintFlowNotification: Flow<CharSequence> = _hintFlowNotification.onEach {
        _hintFlowNotification.resetReplayCache()
    }
    private val _liveMapState = MapViewModelLiveMapState(this)
    /** The user's switch of the live map's station filter (the flyout's filter button). */
    val liveMapStationFilterInput: LiveData<Boolean> = MutableLiveData(false)
    /**
     * The builder starts when the LiveData is first observed and emits once. Every mapping below
     * stays without a value until then.
     */
    val mapConfiguration: LiveData<MapConfiguration> = liveData {
        emit(withContext(Dispatchers.IO) {
            MapConfigurationFactory.create(getApplication<Application>(), configName)
        })
    }
    val networkLayer = mapConfiguration.map { it.networkLayer }
    val mobilityMapConfiguration = mapConfiguration.map { it.mobilityMapConfiguration }
    val materialSwitcherEnabled = mapConfiguration.map { it.isMaterialSwitcherEnabled }
    /**
     * && binds tighter than ||, so this reads (switcher and more than one mode) or a network
     * layer. Example: switcher off and network layer present gives true. getMapModes reads the
     * configuration value that was set just before this mapping runs.
     */
    val showLayerSwitcher = mapConfiguration.map {
        it.isMaterialSwitcherEnabled && getMapModes().size > 1 || it.networkLayer != null
    }
    val configBoundingBox = mapConfiguration.map { it.boundingBox }
    val configBoundingBoxMax = mapConfiguration.map { it.boundingBoxMax }
    val mobilityMapEnabled = mapConfiguration.map { it.mobilityMapConfiguration?.enabled == true }
    val availableMapModes = mapConfiguration.map { it.mapModes }
    /**
     * Null while auto zoom is off, so observers only see a region while the map follows
     * automatically.
     */
    val visibleRegion = multiMapLiveData(_mapViewport, _isAutoZoom) { viewport, autoZoom ->
        viewport.takeIf { autoZoom == true }
    }
    val selectedIndex: LiveData<Int> = _selectedIndex
    val haitiLayers: StateFlow<Map<String, Pair<HashSet<String>, BaseHaitiLayer>>> = _haitiLayers
    val selectedLocation: LiveData<LocationSelection?> = _selectedLocation
    val zoomLevel = MutableLiveData<Float>()
    val mapPadding: LiveData<Rect> = _mapPadding
    val isAutoZoom: LiveData<Boolean> = _isAutoZoom
    val zoomEvents: LiveData<Event<ZoomPositionBuilder>> = _zoomEvents
    val cameraEvents: LiveData<Event<CameraEvent>> = _cameraEvents
    val geoEvents: LiveData<Event<GeoEvent>> = _geoEvents
    val zoomLocked: LiveData<Boolean> = _zoomLocked
    val flyoutEvents: LiveData<Event<Unit>> = _flyoutEvents
    val scopeTitle: LiveData<String> = _scopeTitle
    val dismissEvents: LiveData<Event<Unit>> = _dismissEvents
    val recenterEvents: LiveData<Event<Unit>> = _recenterEvents
    val closeEvents: LiveData<Event<Unit>> = _closeEvents
    val resetEvents: LiveData<Event<Unit>> = _resetEvents
    val journeyEvents: LiveData<Event<Journey>> = _journeyEvents
    val showEvents: LiveData<Event<Unit>> = _showEvents
    val hideEvents: LiveData<Event<Unit>> = _hideEvents
    val viewEvents: LiveData<Event<View>> = _viewEvents
    val updateEvents: LiveData<Event<Unit>> = _updateEvents
    val expandingMapWithCrosshair: LiveData<Boolean> = _expandingMapWithCrosshair
    val gesturesEnabled: LiveData<Boolean> = _gesturesEnabled
    val bearingUpdateMode: LiveData<BearingUpdateMode> = _bearingUpdateMode
    val refreshing: LiveData<Boolean> = _refreshing
    val actionEvents: LiveData<Event<Unit>> = _actionEvents
    val mapModeChange: LiveData<MapModeChange> = _mapModeChange
    val maxBounds: LiveData<GeoRect?> = _maxBounds
    val bounds: LiveData<GeoRect?> = _bounds
    val visibleBounds: LiveData<GeoRect> = _visibleBounds
    val quickSelectionState: LiveData<QuickSelectionState?> = _quickSelectionState
    /**
     * Example: index 2 with a selected item gives true; index -1, or no selected item, gives
     * false.
     */
    val quickSelectionActive = multiMapLiveData(selectedIndex, quickSelectionState) { index, state ->
        index != null && index >= 0 && state?.selectedItem() != null
    }
    val liveMapState: LiveData<LiveMapState?> = _liveMapState
    /** Whether the live map shows only the trips of the selected station: always when configured so, else as switched. */
    val liveMapStationFilter = multiMapLiveData(mapConfiguration, liveMapStationFilterInput) { configuration, input ->
        configuration?.liveMapConfiguration?.let { it.stationFilter && (!it.stationFilterAsButton || input == true) } ?: false
    }
    val expandingEnabled: LiveData<Boolean> = _expandingEnabled
    val journeyMap: LiveData<Map<String, Journey>> = _journeyMap
    val journeyHandle: LiveData<String?> = _journeyHandle
    val liveEnabled: LiveData<Boolean> = _liveEnabled
    val zoomFloat: LiveData<Float> = _zoomFloat
    val liveFlag: LiveData<Boolean> = _liveFlag
    /**
     * The StateFlow is collected only while this LiveData is observed.
     */
    val hasMapData: LiveData<Boolean> = mapDataObjects.map { it.isNotEmpty() }.asLiveData()
    /**
     * Whichever source fires last sets the value. A configuration without a network layer shows
     * the legend only once map data exists; one with a network layer shows it always.
     */
    val showLegend: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        addSource(mapConfiguration) { value = it.networkLayer != null }
        addSource(hasMapData) { value = it == true || mapConfiguration.value?.networkLayer != null }
    }
    /**
     * The camera event value is ignored; it only makes the state recompute on every camera move.
     */
    val journeyState = multiMapLiveData(cameraEvents, journeyHandle, zoomedToMapData) { _, handle, zoomed ->
        MapJourneyState(handle, zoomed == true)
    }

    // A null flyout falls back to the default flyout; only a different flyout is set
    private val _flyout = object : MutableLiveData<FlyoutState?>() {
        // postValue hands its value to setValue on the main thread, so the fallback and the
        // comparison apply to both ways of setting.
        override fun setValue(value: FlyoutState?) {
            val newValue = value ?: defaultFlyout
            // Only the flyout is compared, so showFlyout(f, visible = false) after showFlyout(f)
            // changes nothing while the same flyout is shown.
            if (newValue?.flyout != this.value?.flyout) {
                super.setValue(newValue)
            }
        }
    }
    val flyout: LiveData<FlyoutState?> = _flyout
    private val _connectionDisplay = MutableLiveData<ConnectionDisplay>()
    val connectionDisplay: LiveData<ConnectionDisplay> = _connectionDisplay
    private val _refreshEvents = MutableLiveData<Event<Unit>>()
    val refreshEvents: LiveData<Event<Unit>> = _refreshEvents
    private val _centerEvents = MutableLiveData<Event<Unit>>()
    val centerEvents: LiveData<Event<Unit>> = _centerEvents
    val foregroundPosition: LiveData<Event<Unit>> = MutableLiveData()
    private val _dismissFlyoutEvents = MutableLiveData<Event<Unit>>()
    val dismissFlyoutEvents: LiveData<Event<Unit>> = _dismissFlyoutEvents
    private val _crosshairPoint = MutableLiveData<GeoPoint?>()
    val crosshairPoint: LiveData<GeoPoint?> = _crosshairPoint
    private val _mapClickEvent = MutableLiveData<Event<GeoPoint?>>()
    /** A tap on the map, at the point tapped. */
    val mapClickEvent: LiveData<Event<GeoPoint?>> = _mapClickEvent
    /** The location selected on the map, which a map opened from here shows in place of a tapped point. */
    val lookForwardToPrefetch: LocationSelection? get() = selectedLocation.value
    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy
    private val _buttonsVisible = MutableLiveData(true)
    val buttonsVisible: LiveData<Boolean> = _buttonsVisible
    private val _expandEvents = MutableLiveData<Event<Boolean>>()
    val expandEvents: LiveData<Event<Boolean>> = _expandEvents
    private val _gestureDetector = MutableLiveData<ExtendedGestureDetector>()
    val gestureDetector: LiveData<ExtendedGestureDetector> = _gestureDetector
    /**
     * Recomputes from the current value of all three sources whenever any of them fires. Example:
     * enabled and buttons visible, but busy true, gives false.
     */
    val showMobilityMapButton: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val enabledInConfiguration = mapConfiguration.map { it.mobilityMapConfiguration?.enabled == true }
        val update = {
            value = enabledInConfiguration.value == true && buttonsVisible.value == true && busy.value != true
        }
        addSource(enabledInConfiguration) { update() }
        addSource(buttonsVisible) { update() }
        addSource(busy) { update() }
    }
    /**
     * Like the button above, but busy does not hide it.
     */
    val showMapModeButton: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {
        val enabledInConfiguration = mapConfiguration.map { it.isMaterialSwitcherEnabled }
        val update = {
            value = enabledInConfiguration.value == true && buttonsVisible.value == true
        }
        addSource(enabledInConfiguration) { update() }
        addSource(buttonsVisible) { update() }
    }
    private val _loadingFlag = MutableLiveData(false)
    /**
     * A flag set true and back to false within 50 ms yields only false, so a short load never
     * flashes a spinner.
     */
    val loadingFlag: LiveData<Boolean> = _loadingFlag.asFlow().debounce(50L).asLiveData()

    // observes only once the properties that updateLayers reads are set
    init {
        quickSelectionGroups.observeForever(quickSelectionObserver)
    }

    /**
     * Branches are tested in order and the first matching type wins. Any other origin gives null,
     * so addToMapAsync adds nothing for it.
     */
    private suspend fun createMapData(key: MapDataKey): MapData? {
        val origin = key.origin
        return when (origin) {
            is SmartLocation -> MapData.from(getApplication<Application>(), origin, LocationParamsType.NORMAL)
            is EventCollection -> MapData.fromEvents(getApplication<Application>(), origin)
            is Connection -> MapData.fromConnection(getApplication<Application>(), origin, true, true)
            is Journey -> MapData.fromJourney(getApplication<Application>(), origin, key.styling.detailed)
            is Location -> MapData.fromLocation(getApplication<Application>(), origin, key.styling.locationParamsType)
            else -> null
        }
    }

    /**
     * Runs only once quick selection, mobility configuration and zoom level all have values; until
     * then haitiLayers keeps its last map. With the mobility map disabled, only layerSet
     * contributes.
     */
    fun updateLayers() {
        val quickSelection = quickSelectionState.value
        val mobilityMap = mapConfiguration.value?.mobilityMapConfiguration
        val zoomLevel = this.zoomLevel.value
        if (quickSelection != null && mobilityMap != null && zoomLevel != null) {
            val layers = HashMap<String, Pair<HashSet<String>, BaseHaitiLayer>>()
            if (mobilityMap.enabled) {
                // Keeps items of groups that are enabled or whose button changes settings, with
                // both references set, enabled in their group, and below their layer's max zoom.
                // Example: maxZoomlevel 14 keeps the item at zoom 13.5 and drops it at 14; no
                // maxZoomlevel never drops it.
                quickSelection.groups
                    .filter { it.buttonModifiesSettings || it.enabled }
                    .flatMap { group -> group.quickSelectionItem.map { Pair(it, group) } }
                    .filter { (item, group) ->
                        item.layerRef != null && item.haitiRef != null &&
                            (item.haitiRef?.maxZoomlevel ?: Int.MAX_VALUE) > zoomLevel && group.isItemEnabled(item)
                    }
                    .forEach { (item, _) ->
                        val haitiRef = item.haitiRef
                        if (haitiRef != null) {
                            val entry = layers[item.haitiRef?.id] ?: Pair(HashSet(), haitiRef)
                            // Items sharing one haiti layer collect their keys into that layer's
                            // single set.
                            item.layerRef?.haitiKey?.let { entry.first.add(it) }
                            layers[haitiRef.id] = entry
                        }
                    }
            }
            for (layer in layerSet) {
                // A layerSet entry whose id matches a haiti layer already collected adds its id to
                // that key set and keeps the layer found first.
                layers.getOrPut(layer.id) { Pair(HashSet(), layer) }.first.add(layer.id)
            }
            viewModelScope.launch {
                // StateFlow skips values equal to the current one, and HashMap equality is
                // structural, so rebuilding identical layers notifies no one.
                _haitiLayers.emit(layers)
            }
        }
    }

    fun zoom(location: Location, zoomLevel: Float = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL, animated: Boolean = false) {
        zoomToPosition(ZoomPositionBuilder().setBoundsValue(location.geoPoint).setZoomValue(zoomLevel).setIsAnimated(animated))
    }

    /**
     * Non-empty bounds: a single point outside maxBounds posts a hint and sends no zoom; several
     * points are never checked against maxBounds. Empty bounds: zooms only if the builder asks for
     * the current position, filling in the current bounds first. lastZoomTime is stamped only when
     * an event goes out.
     */
    fun zoomToPosition(zoomPositionBuilder: ZoomPositionBuilder) {
        val bounds = zoomPositionBuilder.bounds
        if (bounds.isNotEmpty()) {
            if (bounds.size <= 1 && !GeoUtils.isPointInRect(bounds[0], maxBounds.value)) {
                postMessage(R.string.haf_map_notification_position_outside)
            } else {
                _zoomEvents.addEvent(zoomPositionBuilder)
                lastZoomTime.set(System.currentTimeMillis())
            }
        } else if (zoomPositionBuilder.zoomCurrentPosition()) {
            applyCurrentBounds(zoomPositionBuilder)
            _zoomEvents.addEvent(zoomPositionBuilder)
            lastZoomTime.set(System.currentTimeMillis())
        }
    }

    @JvmOverloads
    fun zoom(mapData: MapData, animated: Boolean = true, padding: Int? = null) {
        val points = ArrayList<GeoPoint>()
        if (animated) zoomedToMapData.emitValueIfChanged(true)

        mapData.mapShapes.filterIsInstance<MapLine>().forEach { line ->
            points.addAll(line.lineAsList)
        }
        mapData.locations.forEach { layerParams -> layerParams.location.geoPoint?.let { points.add(it) } }

        zoomToPosition(
            ZoomPositionBuilder()
                .setZoomValue(if (points.size > 1) null else ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL)
                .setIsAnimated(animated)
                .setBoundsValue(*points.toTypedArray())
                .setPadding(padding)
        )
    }

    /**
     * The section's points come from GeoUtils; zoom level is left for the bounds to decide.
     */
    fun zoom(conSection: ConSection, animated: Boolean = true, padding: Int? = null) {
        zoomToPosition(
            ZoomPositionBuilder()
                .setIsAnimated(animated)
                .setBoundsValue(
                    *GeoUtils.getPointsForZoomInMap(conSection)
                )
                .setPadding(padding)
        )
    }

    /**
     * Uses the bounds set by setMapMode. Before any mode was set bounds is null, the builder stays
     * empty and only the pending flag is set.
     */
    fun zoomToDefaultBounds() {
        ZoomPositionBuilder()
            .also(::applyCurrentBounds)
            .takeUnless { it.bounds.isEmpty() }
            ?.let(::zoomToPosition)
            ?: run { zoomToDefaultPending = true }
    }

    @JvmOverloads
    fun addToMapAsync(mapDataOrigin: Any, styling: StylingParams = StylingParams()): Deferred<MapData?> {
        // The async job's parent is a fresh SupervisorJob; a failure while building completes this
        // Deferred exceptionally and await rethrows it.
        val deferred = viewModelScope.async(viewModelScope.coroutineContext + SupervisorJob()) {
            createMapData(MapDataKey(mapDataOrigin, styling))
        }
        viewModelScope.launch {
            // Registered before awaiting so that removeFromMap can cancel it; cancellation makes
            // await throw in this coroutine, and the emit below is then skipped.
            _pendingMapDataObjects[mapDataOrigin] = deferred
            val mapData = deferred.await()
            _pendingMapDataObjects.remove(mapDataOrigin)
            if (mapData != null) {
                // the same origin added again (by another screen on this map) replaces its earlier map data
                val key = MapDataKey(mapDataOrigin, styling)
                // The key pairs origin and styling, so the same journey added with two stylings
                // stays on the map twice.
                _mapDataObjects.emit(_mapDataObjects.value.filter { it.key != key }.toSet() + MapDataObject(key, mapData))
            }
        }
        return deferred
    }

    fun dismissFlyout() {
        _dismissFlyoutEvents.addEvent()
        clearSelection()
    }

    /**
     * Items are matched by equals, and the toggled copy no longer equals the object passed in. A
     * later call must pass the current item, or it matches nothing. A group whose button modifies
     * settings becomes enabled only when all its items are. A null state yields null.
     */
    fun updateQuickSelectionItem(item: QuickSelectionItem?, enabled: Boolean) {
        val state = _quickSelectionState.value
        _quickSelectionState.emitValueIfChanged(state?.copy(
            groups = _quickSelectionState.value?.groups?.map { group ->
                if (group.quickSelectionItem.contains(item)) {
                    group.copy(quickSelectionItem = group.quickSelectionItem.map {
                        if (it == item) it.copy(enabled = enabled) else it
                    }).let {
                        it.copy(enabled = if (group.buttonModifiesSettings) it.allItemsEnabled else it.enabled)
                    }
                } else {
                    group
                }
            } ?: emptyList()
        ))
    }

    /**
     * Products are matched by equals, as in updateQuickSelectionItem; a null state yields null.
     */
    fun updateLiveMapProduct(product: LiveMapProduct?, enabled: Boolean) {
        val state = _liveMapState.value
        _liveMapState.emitValueIfChanged(state?.copy(
            products = _liveMapState.value?.products?.map {
                if (it == product) it.copy(enabled = enabled) else it
            } ?: emptyList()
        ))
    }

    fun getEventsData(): EventCollection? =
        _mapDataObjects.value.firstOrNull { it.key.origin is EventCollection }?.key?.origin as? EventCollection

    /**
     * Each call builds a new LiveData; callers should keep the one they observe.
     */
    fun getMapDataLiveData(): LiveData<List<MapDataObject>> = _mapDataObjects.map { it.toList() }.asLiveData()

    fun getMapModes(): List<MapMode> = mapConfiguration.value?.mapModes.orEmpty()

    fun getCurrentZoomBuilder(): ZoomPositionBuilder? = when {
        // Whichever was sent last wins; on equal times the zoom event is used. A builder made from
        // a camera event is flagged as a bounding box recreation.
        lastCameraTime.get() > lastZoomTime.get() -> _cameraEvents.value?.peek()?.toZoomPositionBuilder()?.setIsBoundingBoxRecreation(true)
        else -> _zoomEvents.value?.peek()
    }

    fun clearSelection() {
        // The selection is cleared before the flyout; the null flyout becomes defaultFlyout once
        // it reaches the override of setValue.
        select(null)
        _flyout.emitValueIfChanged(null)
    }

    /** The map was tapped at [point] (on no marker). */
    fun onMapClick(point: GeoPoint) {
        // The click is sent before the selection is cleared, so observers see the tap and then the
        // cleared selection.
        _mapClickEvent.addEvent(point)
        clearSelection()
    }

    fun postMessage(@StringRes textId: Int) {
        viewModelScope.launch {
            // The text is resolved on the application context, so it follows the app's locale, not
            // a screen's.
            _hintFlowNotification.emit(getApplication<Application>().getString(textId))
        }
    }

    override fun onCleared() {
        super.onCleared()
        // observeForever has no lifecycle, so this is the only place the observer is detached.
        quickSelectionGroups.removeObserver(quickSelectionObserver)
    }

    @JvmOverloads
    fun removeFromMap(mapDataOrigin: Any?, styling: StylingParams = StylingParams()) {
        if (mapDataOrigin != null) {
            viewModelScope.launch {
                _pendingMapDataObjects.remove(mapDataOrigin)?.cancelAndJoin()
                val key = MapDataKey(mapDataOrigin, styling)
                _mapDataObjects.emit(_mapDataObjects.value.filter { it.key != key }.toSet())
            }
        }
    }

    @JvmOverloads
    fun select(
        location: Location?,
        animated: Boolean = false,
        userInitiated: Boolean = false,
        zoomTo: Boolean = true,
        locationParams: LocationParams? = null,
        zoomLevel: Float = ZoomPositionBuilder.DEFAULT_ZOOM_LEVEL
    ) {
        _selectedLocation.emitValueIfChanged(location?.let {
            LocationSelection(zoomLevel, it, locationParams, animated, zoomTo, userInitiated)
        })
    }

    fun setCrosshairPoint(point: GeoPoint?) {
        _crosshairPoint.emitValueIfChanged(point)
    }

    fun setSelectedJourney(journey: Journey?) {
        // The new journey is not yet zoomed onto, so that flag is reset before the handle changes.
        zoomedToMapData.emitValueIfChanged(false)
        _journeyHandle.emitValueIfChanged(journey?.handle?.data)
    }

    @Keep
    fun setMapPaddingTop(top: Int) {
        // Keeps the other three sides and treats a missing padding as zero on each.
        _mapPadding.emitValueIfChanged(_mapPadding.value.let {
            Rect(it?.left ?: 0, top, it?.right ?: 0, it?.bottom ?: 0)
        })
    }

    fun applyCurrentBounds(builder: ZoomPositionBuilder) {
        // Without bounds the builder is left untouched; with bounds, padding is forced to 0.
        bounds.value?.let {
            builder.setBoundsValue(*it.toArray()).setPadding(0)
        }
    }

    fun setBusy(busy: Boolean) {
        _busy.emitValueIfChanged(busy)
    }

    fun setTrafficVisible(visible: Boolean) {
        _liveMapState.emitValueIfChanged(_liveMapState.value?.copy(trafficVisible = visible))
    }

    /**
     * Custom modes announce a change only if their id differs from the provider's current mode;
     * system modes compare with the last change sent. The flag is true only for custom modes.
     * Bounds come from the mode, else from the configuration.
     */
    fun setMapMode(mode: MapMode) {
        val quickSelection = _quickSelectionState.value
        _quickSelectionState.emitValueIfChanged(quickSelection?.copy(mode = mode))
        if (!mode.systemModeMap && !mode.systemModeSatellite) {
            if (mode.id != mapProvider?.mode?.id) {
                _mapModeChange.emitValueIfChanged(MapModeChange(mode, true))
            }
        } else {
            if (mode != _mapModeChange.value?.mode) {
                _mapModeChange.emitValueIfChanged(MapModeChange(mode, false))
            }
        }
        _bounds.emitValueIfChanged((mode.boundingBox ?: mapConfiguration.value?.boundingBox).getGeoRect())
        _maxBounds.emitValueIfChanged((mode.boundingBoxMax ?: mapConfiguration.value?.boundingBoxMax).getGeoRect())
    }

    fun setSelectedIndex(index: Int) {
        // The item selected before the index changes is enabled for an index of 0 or more and
        // disabled for -1.
        updateQuickSelectionItem(_quickSelectionState.value?.selectedItem(), index >= 0)
        _selectedIndex.emitValueIfChanged(index)
    }

    private val _navigationConnection = MutableLiveData<Connection?>()

    /** The connection the navigation map follows when no navigation manager runs it. */
    fun navigationConnection(): LiveData<Connection?> = _navigationConnection

    /** The connection the navigation maps on this model draw. */
    var navigationMapConnection: Connection? = null

    fun setNavigationConnection(connection: Connection?) {
        // Sets the value directly, so callers must be on the main thread, as LiveData requires.
        _navigationConnection.value = connection
    }

    fun showConnection(connection: Connection, focusedSection: ConSection, zoomToSection: Boolean, showDetails: Boolean, animated: Boolean) {
        _connectionDisplay.emitValueIfChanged(ConnectionDisplay(connection, focusedSection, zoomToSection, showDetails, animated))
    }

    // the live map's train flyout: route details and params asked for, follow mode, recenter state and zoom
    val routeDetailsEvent = MutableLiveData<Event<Journey>>()
    val routeParamsEvent = MutableLiveData<Event<NearbyJourneyParams>>()
    val followModeState: LiveData<FollowMode> = MutableLiveData(FollowMode.FREE)
    val recenterActive = MutableLiveData(false)
    val recenterMessage = MutableLiveData<String?>()
    val zoomLevelState: LiveData<Float> get() = zoomLevel

    fun getProvider(): MapProvider? = mapProvider

    // LocationFlyout's Java-style reads: a location asks to show expanded (zoomed onto) or as a detailed flyout
    private val _zoomInitiallyOnCurrentPositionLiveData = MutableLiveData(zoomInitiallyOnCurrentPosition)
    private val _detailedFlyoutLiveData = MutableLiveData(detailedFlyout)
    fun getZoomInitiallyOnCurrentPositionLiveData(): LiveData<Boolean> = _zoomInitiallyOnCurrentPositionLiveData
    fun getDetailedFlyoutLiveData(): LiveData<Boolean> = _detailedFlyoutLiveData
    fun getStationFilterStateLiveData(): LiveData<Boolean> = liveMapStationFilter
    fun getMapViewportLiveData(): LiveData<Boolean> = refreshing

    /**
     * The styling depends only on showAlternative; removeJourney needs the same option to find the
     * entry it added.
     */
    fun showJourney(journey: Journey, styleOptions: StyleOptions) = addToMapAsync(journey, StylingParams(styleOptions.showAlternative))

    fun removeJourney(journey: Journey?, styleOptions: StyleOptions) = removeFromMap(journey, StylingParams(styleOptions.showAlternative))

    fun setLoadingFlag(flag: Boolean) {
        _loadingFlag.emitValueIfChanged(flag)
    }

    fun showFlyout(flyout: Flyout?, visible: Boolean = true, collapsible: Boolean? = null) {
        // A null flyout passes null through, which _flyout turns into defaultFlyout.
        _flyout.emitValueIfChanged(flyout?.let { FlyoutState(it, visible, collapsible) })
    }

    companion object {
        const val ARG_CONFIG_NAME = "de.talnolor.map.ARG_CONFIG_NAME"
        const val ARG_DETAILED_FLYOUT = "de.talnolor.map.ARG_DETAILED_FLYOUT"
        const val ARG_HAS_INIT_ZOOM = "de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION"
        const val ARG_SIMPLE_FLYOUT_BUTTON_MASK = "de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK"
        /**
         * Written into the bundle by createViewModel; it names the store that holds the shared
         * instance.
         */
        const val ARG_VIEWMODEL_SCOPE = "de.talnolor.map.ARG_VIEWMODEL_SCOPE"

        @JvmStatic
        fun create(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, bundle: Bundle): MapViewModel = forBundle(activity, lifecycleOwner, bundle)

        @JvmStatic
        fun forBundle(activity: ComponentActivity, lifecycleOwner: LifecycleOwner, bundle: Bundle): MapViewModel {
            // Throws when the bundle carries neither a scope nor one of the two config names that
            // serve as one.
            return getScope(bundle)?.let { createViewModel(it, lifecycleOwner, activity, bundle) }
                ?: throw IllegalArgumentException("ViewModel scope not defined for this arguments")
        }

        @JvmStatic
        @JvmOverloads
        fun forScreen(activity: ComponentActivity, mapScreen: Fragment, lifecycleOwner: LifecycleOwner? = null): MapViewModel {
            // A scope in the arguments wins; otherwise the fragment's dataflow scope is used.
            val scope = getScope(mapScreen.requireArguments()) ?: DataflowScopes.getScope(mapScreen)
            return createViewModel(scope, lifecycleOwner ?: mapScreen, activity, mapScreen.requireArguments())
        }

        /**
         * Example: no scope and config "livemap" gives "livemap"; config "default" gives null.
         */
        private fun getScope(bundle: Bundle): String? =
            bundle.getString(ARG_VIEWMODEL_SCOPE)
                ?: bundle.getString(ARG_CONFIG_NAME).let { if (it == "mobilitymap" || it == "livemap") it else null }

        private fun createViewModel(scope: String, lifecycleOwner: LifecycleOwner, activity: ComponentActivity, bundle: Bundle): MapViewModel {
            // Writes into the caller's bundle, so later getScope calls on it find the scope
            // directly.
            bundle.putString(ARG_VIEWMODEL_SCOPE, scope)
            val owner = DataflowScopes.getViewModelStoreOwner(activity, lifecycleOwner, scope)
            val factory = BundledAndroidViewModelFactory(activity.application, bundle)
            // The provider returns an existing instance for the store, so the bundle only counts
            // for whichever call creates it first.
            return ViewModelProvider(owner, factory).get(MapViewModel::class.java)
        }
    }

    /**
     * This class only holds listeners of this type in its two fields and never calls them.
     */
    interface LocationListener {
        fun onLocationSelected(location: Location)

        fun onLocationDeselected(location: Location)

        fun onLocationAction(location: Location, action: Int)
    }
}
