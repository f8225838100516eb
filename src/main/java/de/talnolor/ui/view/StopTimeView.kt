package de.talnolor.ui.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The time of a stop in a row; a cancelled stop's time is struck through. */
class StopTimeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** The time to show and whether the stop is cancelled. */
    class Update(val text: CharSequence, val canceled: Boolean)

    fun setUpdate(update: Update?) {
        text = update?.text
        paintFlags = if (update?.canceled == true) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
