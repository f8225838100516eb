package talnolor

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

/** A departure's info line: a text shown only while there is one (EnabledObserver kind 1 binds it). */
class DepartureInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    @JvmField
    val infoTextView: TextView = TextView(context).also { addView(it) }
}
