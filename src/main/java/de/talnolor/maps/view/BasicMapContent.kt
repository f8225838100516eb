package de.talnolor.maps.view

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import de.talnolor.googlemap.MapEngineView

/**
 * The views a map screen lays over its map (cards, buttons). The screen that provides it sets
 * [mapView] when it places the content over the map.
 */
open class BasicMapContent(context: Context) : FrameLayout(context) {
    var arguments: Bundle? = null

    /** The map this content lies over; null while it is not placed. */
    var mapView: MapEngineView? = null
}
