/*
 * A located geo point item built from an index, context, point and optional accuracy. Its factory
 * creates a Location named after the point's formatted coordinates.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location

class LocatedItem(index: Int, context: Context, point: GeoPoint, accuracyInMeters: Int?) :
    AbstractGeoPoint(index, context, point, accuracyInMeters) {

    companion object LocationFactory {
        @JvmStatic
        fun createLocation(context: Context, point: GeoPoint, groupId: Int): Location {
            // location of type 2 named after the point's latitude and longitude
            return Location(
                context.getString(
                    R.string.haf_locating_default, point.latitude, point.longitude
                ),
                2, point, 0, 0, null, 0, null, false, null, null, 0, groupId == 98, null
            )
        }
    }
}
