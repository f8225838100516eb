package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat

/** A connection group's toggle: its icon and title. */
class ConnectionGroupItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    companion object {
        /** The drawable named [iconName] ("haf_" prefixed), or null when there is none. */
        @JvmStatic
        fun getIconDrawable(context: Context, iconName: String): Drawable? {
            val id = context.resources.getIdentifier("haf_$iconName", "drawable", context.packageName)
            return if (id != 0) ContextCompat.getDrawable(context, id) else null
        }
    }
}
