package talnolor

import android.content.Context
import android.location.Address
import android.location.Geocoder
import de.talnolor.common.R
import de.talnolor.data.GeoPoint
import de.talnolor.data.Location
import java.io.IOException
import java.util.Locale

/**
 * Names a point with the device's geocoder (no timetable server): the address at the point, or its
 * coordinates when the geocoder knows none. Blocking; run it off the main thread.
 *
 * @param type             type of the requested location; 98 for the current position
 * @param point            the point to name
 * @param accuracyInMeters accuracy of the point, or null if unknown
 */
class ReverseLookupRequest(
    private val type: Int,
    private val context: Context,
    private val point: GeoPoint,
    private val accuracyInMeters: Int?
) {

    /**
     * @return an address location (type 2) at the point
     */
    fun execute(): Location {
        val name = lookupAddress()
            ?: context.getString(R.string.haf_locating_default, point.latitude, point.longitude)
        return Location(
            name, 2, point,
            wasCurrentPosition = type == 98,
            accuracyInMeters = accuracyInMeters
        )
    }

    @Suppress("DEPRECATION")
    private fun lookupAddress(): String? {
        if (!Geocoder.isPresent()) {
            return null
        }
        val addresses = try {
            Geocoder(context, Locale.getDefault()).getFromLocation(point.latitude, point.longitude, 1)
        } catch (e: IOException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
        return addresses?.firstOrNull()?.let { addressName(it) }?.takeIf { it.isNotEmpty() }
    }

    private fun addressName(address: Address): String {
        if (address.maxAddressLineIndex >= 0 && address.getAddressLine(0) != null) {
            return address.getAddressLine(0)
        }
        val street = listOfNotNull(address.thoroughfare, address.subThoroughfare).joinToString(" ")
        return listOf(street, address.locality ?: "").filter { it.isNotEmpty() }.joinToString(", ")
    }
}
