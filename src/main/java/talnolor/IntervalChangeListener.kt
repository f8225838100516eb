/*
 * Posts each new interval begin to the fragment's view model. When the current subscription is an
 * interval one, it first moves the stored interval end if that end lies outside the allowed span
 * after begin.
 */
package talnolor

import de.talnolor.data.DepartureFilter
import de.talnolor.data.IntervalPushAbo

class IntervalChangeListener(val holder: PushSubscribeFragment) : IntervalListener {

    override fun onDateChanged(begin: DepartureFilter, useCurrentDate: Boolean) {
        // keep the interval end between 5 minutes and the configured maximum after begin
        val viewModel = holder.viewModel!!
        val abo = viewModel.pushAbo.value
        if (abo is IntervalPushAbo) {
            val maxInterval = AppConfig.instance.getInt("PUSH_MAX_INTERVALL_MINUTES", 120)
            // start from the current end, or from begin if none is set
            val oldBase = viewModel.intervalEnd.value ?: begin
            val diff = DepartureFilter(oldBase)
            // An end earlier than begin is moved 24 hours ahead and read as the next day, e.g.
            // begin 23:30 and end 00:15 puts the end at 00:15 the following day.
            if (diff.isBefore(begin, false)) {
                diff.addHours(24)
            }
            // Only an out-of-range end is replaced. With the default maximum of 120, begin 10:00
            // and end 13:00 gives end 12:00, while end 11:00 is kept.
            if (diff.differenceInMinutes(begin) > maxInterval) {
                val interval = DepartureFilter(begin)
                interval.addMinutes(maxInterval)
                viewModel.intervalEnd.postValue(interval)
            } else if (diff.differenceInMinutes(begin) < 5) {
                val interval = DepartureFilter(begin)
                interval.addMinutes(5)
                viewModel.intervalEnd.postValue(interval)
            }
        }
        // Begin is posted on every call, even for subscriptions that aren't interval ones.
        viewModel.intervalBegin.postValue(begin)
    }

}
