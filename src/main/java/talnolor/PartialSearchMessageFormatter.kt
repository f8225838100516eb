package talnolor

import android.content.Context
import de.talnolor.android.R

/**
 * The times (minutes) by which a partial search moves a section's ride, and the one it takes
 * unless the time chooser (PARTIAL_SEARCH_TIMECHOOSER) lets the user pick.
 */
class PartialSearchMessageFormatter(context: Context) {
    val timeValues: IntArray = context.resources.getIntArray(R.array.haf_partial_search_times)
    val defaultTimeIndex: Int = context.resources.getInteger(R.integer.haf_partial_search_default_time)
}
