/*
 * Binds the row's child views once the layout is inflated, and then fills them per stop through
 * setStop, which relies on setTime and format for the two time texts. The divider flag is stored
 * as well as applied, so setShowBottomDivider may be called before inflation and still take effect
 * in onFinishInflate. setStop must run after inflation: perlView is lateinit and is read whenever
 * the stop has a line provider. The other views are looked up with findViewById and may be null;
 * each step that needs one is then skipped.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.ui.view.perl.PerlView
import de.talnolor.utils.ViewUtils
import talnolor.StopInfo

/**
 * A stop row of the connection details: the perl of the line, the stop's name, its arrival and/or
 * departure time (scheduled, and real where it differs), its platform, its messages and location
 * infos, and a divider below. Inflated from haf_view_details_stop (a section's end stops) and
 * haf_view_details_stopover (the stops inside a section).
 */
class StopLineView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var perlView: PerlView
    private var nameText: TextView? = null
    private var arrivalText: TextView? = null
    private var departureText: TextView? = null
    private var platformText: TextView? = null
    private var messageList: CustomListView? = null
    private var infoList: CustomListView? = null
    private var bottomDivider: View? = null
    /**
     * Stored so that a value set before inflation can be applied once bottomDivider exists.
     */
    private var showBottomDivider = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        // requireViewById throws when the layout has no view with this id, so both row layouts
        // must contain the perl.
        perlView = requireViewById(R.id.perl)
        nameText = findViewById(R.id.text_stop_name)
        arrivalText = findViewById(R.id.text_stop_arrival)
        departureText = findViewById(R.id.text_stop_departure)
        platformText = findViewById(R.id.text_stop_platform)
        messageList = findViewById(R.id.rt_stop_message_list)
        infoList = findViewById(R.id.rt_stop_info_list)
        bottomDivider = findViewById(R.id.divider_bottom)
        // Applies a flag that setShowBottomDivider may have stored before the divider was found.
        ViewUtils.setVisible(bottomDivider, showBottomDivider)
    }

    fun setShowBottomDivider(showBottomDivider: Boolean) {
        this.showBottomDivider = showBottomDivider
        // Before inflation bottomDivider is still null; the stored flag is what onFinishInflate
        // applies later.
        ViewUtils.setVisible(bottomDivider, showBottomDivider)
    }

    fun setStop(info: StopInfo) {
        val stop = info.stop
        nameText?.let {
            it.text = stop.location.name
            // Bold for a terminus and for any stop that is not inBetween, which are a section's
            // end stops; stops inside a section are normal weight.
            it.setTypeface(null, if (info.isTerminus || !info.inBetween) Typeface.BOLD else Typeface.NORMAL)
        }
        // A time counts as cancelled when the whole stop info is cancelled or only that event is.
        val arrival = setTime(arrivalText, info.showArrival, stop.arrivalTime, stop.realArrivalTime, info.isCancelled || stop.arrivalCanceled)
        val departure = setTime(departureText, info.showDeparture, stop.departureTime, stop.realDepartureTime, info.isCancelled || stop.departureCanceled)
        // Individual stops show no platform. Otherwise the departure platform is used when
        // departures are shown, falling back to the arrival platform, e.g. showDeparture with no
        // departure platform and showArrival with arrival platform "3" gives "3".
        val platform = if (info.individual) null
        else (if (info.showDeparture) stop.departurePlatform else null) ?: (if (info.showArrival) stop.arrivalPlatform else null)
        ViewUtils.setTextAndVisibility(platformText, platform?.let { context.getString(R.string.haf_journey_platform, it) })
        messageList?.let {
            it.setAdapter(info.messages)
            // A null adapter or one with no items hides the list.
            ViewUtils.setVisible(it, info.messages != null && info.messages.getCount() > 0)
        }
        infoList?.let {
            it.setAdapter(info.locationInfo)
            ViewUtils.setVisible(it, info.locationInfo != null && info.locationInfo.getCount() > 0)
        }
        // Without a line provider the perl keeps the colours and styles it already had.
        info.lineProvider?.let {
            perlView.setUpperLineColor(it.lineBackgroundColor)
            perlView.setLowerLineColor(it.lineBackgroundColor)
            perlView.setUpperLineStyle(it.lineStyle)
            perlView.setLowerLineStyle(it.lineStyle)
        }
        // Joins the name, the time texts returned by setTime (nulls dropped) and the platform text
        // only while its view is visible, e.g. "Central, 08:15 08:18, Platform 2".
        contentDescription = listOfNotNull(stop.location.name, arrival, departure, platformText?.takeIf { it.visibility == VISIBLE }?.text)
            .joinToString(", ")
    }

    /** Shows the time ([show] and known) and returns its text, else empties the view and returns null. */
    private fun setTime(view: TextView?, show: Boolean, time: Int, realTime: Int, canceled: Boolean): CharSequence? {
        // A negative time means unknown; the view gets null text and the method returns null, so
        // no time enters the content description.
        if (!show || time < 0) {
            ViewUtils.setTextAndVisibility(view, null)
            return null
        }
        val text = StringBuilder(format(time))
        // The real time is added only when known and different, e.g. time 495 and realTime 498
        // give "08:15 08:18".
        if (realTime >= 0 && realTime != time) {
            text.append(' ').append(format(realTime))
        }
        val shown = if (canceled) context.getString(R.string.haf_journey_stop_canceled, text) else text.toString()
        ViewUtils.setTextAndVisibility(view, shown)
        if (view != null) {
            // The flag is set or cleared every time, because paintFlags otherwise keep the
            // strike-through from an earlier cancelled stop.
            view.paintFlags = if (canceled) view.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else view.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        return shown
    }

    /**
     * Minutes wrap at one day, e.g. 1500 gives 1500 % 1440 = 60, shown as "01:00".
     */
    private fun format(minutes: Int): String = "%02d:%02d".format(minutes % 1440 / 60, minutes % 60)
}
