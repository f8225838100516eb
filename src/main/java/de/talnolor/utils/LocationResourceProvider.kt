package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import de.talnolor.data.Location

/**
 * The icon resources of a location: the drawable its icon key names (prefixed "haf_map_" for the
 * map, then "haf_"), else the default location icon.
 */
class LocationResourceProvider(private val context: Context, private val location: Location) {

    private fun findDrawable(checkMapDrawable: Boolean): Drawable? {
        val keys = ArrayList<String>()
        location.iconResource?.let { keys.add(it) }
        location.icon?.let { key ->
            if (checkMapDrawable) {
                keys.add("haf_map_$key")
            }
            keys.add("haf_$key")
        }
        keys.add(DEFAULT_ICON)
        return keys.firstNotNullOfOrNull { GraphicUtils.getDrawableByName(context, it) }
    }

    val mapBitmap: Bitmap
        get() = GraphicUtils.toBitmap(requireNotNull(findDrawable(true)) { "no drawable $DEFAULT_ICON" })

    companion object {
        private const val DEFAULT_ICON = "haf_loc_default"
    }
}
