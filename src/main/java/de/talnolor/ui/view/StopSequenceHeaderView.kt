package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R
import de.talnolor.data.JourneyStops

/** The summary above a journey's stops: from its first stop to its last, with the number of stops. */
class StopSequenceHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setData(stops: JourneyStops?) {
        text = if (stops == null || stops.size() == 0) null
        else context.getString(R.string.haf_journey_stops_header, stops.get(0).location.name, stops.get(stops.size() - 1).location.name, stops.size())
    }
}
