package de.talnolor.map.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.maps.data.MapData
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Deferred
import talnolor.Connection2
import java.util.WeakHashMap

/*
 * The preview settings of a map view model that a connection details row sets on its small walk
 * preview map (ProductLineView): whether the map takes gestures, preview mode, the map's spoken
 * description, taps on the preview, and the connection it shows. Kept beside the view model until
 * MapViewModel holds them itself (its own members then win over these).
 */
private class MapPreviewState {
    val interactive = MutableLiveData(true)
    val previewMode = MutableLiveData(false)
    val previewMapContentDescription = MutableLiveData<String>()
    val previewMapClickEvent = MutableLiveData<Event<Unit>>()
    var connection: Connection2? = null
}

private val previewStates = WeakHashMap<MapViewModel, MapPreviewState>()

private val MapViewModel.previewState: MapPreviewState
    get() = synchronized(previewStates) { previewStates.getOrPut(this) { MapPreviewState() } }

val MapViewModel.interactive: LiveData<Boolean> get() = previewState.interactive
val MapViewModel.previewMode: LiveData<Boolean> get() = previewState.previewMode
val MapViewModel.previewMapContentDescription: LiveData<String> get() = previewState.previewMapContentDescription
val MapViewModel.previewMapClickEvent: LiveData<Event<Unit>> get() = previewState.previewMapClickEvent

/** The connection the map shows. */
fun MapViewModel.setConnection(connection: Connection2?) {
    previewState.connection = connection
}

/** Puts [connection] on the map; the result is its map data. */
fun MapViewModel.loadConnection(connection: Connection2?): Deferred<MapData?> = addToMapAsync(connection!!)
