package talnolor

import android.content.Context
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import de.talnolor.data.history.asSmart
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.StringUtils

/**
 * What a [de.talnolor.ui.view.LocationView] shows of a location: its title, its description and its
 * distance from the current position, once that is known.
 *
 * @param showFavorite whether the view offers to mark the location as a favourite
 */
open class LocationViewModel(val location: Location, val context: Context, val showFavorite: Boolean) {

    constructor(context: Context, location: Location) : this(location, context, true)

    val title = MutableLiveData(location.asSmart().title)

    val description: String?
        get() = location.description

    private var currentPoint: GeoPoint? = null

    fun setPoint(point: GeoPoint?) {
        currentPoint = point
    }

    fun setCurrentLocation(point: GeoPoint?) = setPoint(point)

    /** The distance from the current position, formatted; null while either point is unknown. */
    val distanceText: String?
        get() {
            val from = currentPoint ?: return null
            val to = location.geoPoint ?: return null
            return StringUtils.getFormattedDistance(context, GeoUtils.distance(from, to))
        }
}
