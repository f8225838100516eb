package talnolor

import de.talnolor.data.DepartureFilter

/** Told when a date picker sets a new day ([reset]: back to now). */
interface IntervalListener {
    fun onDateChanged(datetime: DepartureFilter, reset: Boolean)
}
