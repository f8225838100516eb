package de.talnolor.data.history

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.data.Location

/**
 * An entry of the "take me there" quick destinations: a saved [SmartLocation], or a place that is
 * still to be filled in (a template or the empty entry), which has no location yet.
 */
interface SmartLocationCandidate {
    val title: String?
    val location: Location?

    /** Whether the entry has a location to go to. */
    val isComplete: Boolean

    fun getDrawable(context: Context): Drawable?

    companion object {
        /** The entry without title, icon and location that adds a new destination. */
        @JvmStatic
        val empty: SmartLocationCandidate = object : SmartLocationCandidate {
            override val title: String? = null
            override val location: Location? = null
            override val isComplete: Boolean = false
            override fun getDrawable(context: Context): Drawable? = null
        }
    }
}
