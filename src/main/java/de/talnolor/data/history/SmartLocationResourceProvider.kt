package de.talnolor.data.history

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.android.R
import de.talnolor.data.Location

/**
 * The resources of the "take me there" quick destinations: the templates offered while no
 * destination is saved (a name and an icon, no location yet), from the arrays
 * `haf_takemethere_template_names` and `haf_takemethere_template_icons`.
 */
class SmartLocationResourceProvider(val context: Context) {

    val templateItems: List<SmartLocationCandidate> by lazy {
        val names = context.resources.getStringArray(R.array.haf_takemethere_template_names)
        val icons = context.resources.getStringArray(R.array.haf_takemethere_template_icons)
        names.mapIndexed { i, name -> Template(name, icons.getOrNull(i)) }
    }

    /** A template: a named place with an icon, still without a location. */
    data class Template(override val title: String, val iconKey: String?) : SmartLocationCandidate {
        override val location: Location? = null
        override val isComplete: Boolean = false

        override fun getDrawable(context: Context): Drawable? = SmartLocation.drawableOf(context, iconKey, null)
    }

    companion object {
        /** The initials of a name: the first letters of its first two words, upper case. */
        @JvmStatic
        fun makeInitials(name: String): String =
            name.split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2)
                .joinToString("") { it.substring(0, 1) }.uppercase()
    }
}
