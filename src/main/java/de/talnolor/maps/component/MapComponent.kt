package de.talnolor.maps.component

import de.talnolor.data.GeoPoint
import de.talnolor.maps.MapShape

/**
 * The map that a map screen shows, as its flyouts and helpers reach it: shapes drawn for them
 * outside the view model's map data, and its screen projection.
 */
interface MapComponent {

    /** Runs [task] once the map has been laid out (at once if it is). */
    fun runWhenMapIsLoaded(task: Runnable)

    /** Draws [shape] over the map data until [removeShape] is called with it. */
    fun addShape(shape: MapShape)

    fun removeShape(shape: MapShape)

    /** Where [point] shows on screen, in pixels from the map's top left corner. */
    fun toPixels(point: GeoPoint): android.graphics.Point

    /** The journeys drawn on the map. */
    fun getMapJourneyFeatureControl(): talnolor.MapJourneyFeatureControl
}
