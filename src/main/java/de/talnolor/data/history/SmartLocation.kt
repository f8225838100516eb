package de.talnolor.data.history

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.data.Location

/**
 * A location of the location history, with the name and icon the user gave it when it is one of
 * the "take me there" quick destinations.
 *
 * @param name the name given by the user, null for a plain history location
 * @param iconKey the name of the drawable resource chosen as its icon
 */
data class SmartLocation @JvmOverloads constructor(
    override val location: Location,
    val name: String? = null,
    val iconKey: String? = null
) : SmartLocationCandidate {

    override val title: String
        get() = name ?: location.name

    val description: String
        get() = location.name

    override val isComplete: Boolean
        get() = true

    override fun getDrawable(context: Context): Drawable? {
        val key = iconKey ?: return null
        val res = context.resources.getIdentifier(key, "drawable", context.packageName)
        return if (res != 0) ContextCompat.getDrawable(context, res) else null
    }
}
