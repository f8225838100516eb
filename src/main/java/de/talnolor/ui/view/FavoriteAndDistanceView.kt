package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.Location
import de.talnolor.utils.GeoUtils
import de.talnolor.utils.StringUtils

/** The distance of a location from the current position (empty while either is unknown). */
class FavoriteAndDistanceView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /** Told of the view's favourite; FavoriteClickListener keeps the LocationView it stands for. */
    interface Listener

    private var location: Location? = null
    private var currentLocation: Location? = null
    private var showDirection = false
    private var showFavorite = false

    fun setShowDirection(show: Boolean) {
        showDirection = show
    }

    fun setShowFavorite(show: Boolean) {
        showFavorite = show
    }

    fun setLocation(location: Location?) {
        this.location = location
        update()
    }

    fun setCurrentLocation(location: Location?) {
        currentLocation = location
        update()
    }

    private fun update() {
        val from = currentLocation?.geoPoint
        val to = location?.geoPoint
        text = if (from != null && to != null) StringUtils.getFormattedDistance(context, GeoUtils.distance(from, to)) else null
    }
}
