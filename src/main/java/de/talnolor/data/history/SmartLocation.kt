package de.talnolor.data.history

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.data.Location
import java.io.File

/**
 * A location of the location history, with the name and icon the user gave it when it is one of
 * the "take me there" quick destinations.
 *
 * @param name the name given by the user, null for a plain history location
 * @param iconKey the name of the drawable resource chosen as its icon, or "file:" and the name of
 *   its picture in the app's files
 * @param initials the initials shown where it has no icon
 */
data class SmartLocation @JvmOverloads constructor(
    override val location: Location,
    val name: String? = null,
    val iconKey: String? = null,
    val initials: String? = null
) : SmartLocationCandidate {

    override val title: String
        get() = name ?: location.name

    val description: String
        get() = location.name

    override val isComplete: Boolean
        get() = true

    override fun getDrawable(context: Context): Drawable? = drawableOf(context, iconKey, initials)

    companion object {
        /** The icon drawn for [iconKey] (a drawable or a picture in the app's files), else for [initials]. */
        @JvmStatic
        fun drawableOf(context: Context, iconKey: String?, initials: String?): Drawable? {
            val key = iconKey ?: return initials?.let { InitialsDrawable(it, (40 * context.resources.displayMetrics.density).toInt()) }
            if (key.startsWith("file:")) {
                return BitmapDrawable(context.resources, BitmapFactory.decodeFile(File(context.filesDir, key.substring(5)).path))
            }
            val res = context.resources.getIdentifier(key, "drawable", context.packageName)
            return if (res != 0) ContextCompat.getDrawable(context, res) else null
        }
    }
}
