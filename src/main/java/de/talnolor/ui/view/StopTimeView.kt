package de.talnolor.ui.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.data.StopOver

/** The time of a stop in a row; a cancelled stop's time is struck through. */
class StopTimeView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    /** The time to show and whether the stop is cancelled. */
    class Update(val text: CharSequence, val canceled: Boolean)

    /** Shows the departure (or arrival) time of [stop], the real time where known. */
    fun setStop(stop: StopOver, departure: Boolean) {
        val minutes = if (departure) stop.currentDepartureTime else stop.currentArrivalTime
        setUpdate(Update("%02d:%02d".format(minutes % 1440 / 60, minutes % 60), if (departure) stop.departureCanceled else stop.arrivalCanceled))
        contentDescription = text
    }

    fun setUpdate(update: Update?) {
        text = update?.text
        paintFlags = if (update?.canceled == true) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
    }
}
