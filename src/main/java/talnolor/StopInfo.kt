package talnolor

import android.content.Context
import de.talnolor.data.StopOver
import de.talnolor.utils.StyledLineResourceProvider

/**
 * What a stop row of the connection details ([de.talnolor.ui.view.StopLineView]) shows: the stop,
 * the line style of its section, which of its times are shown, whether it lies inside a section
 * ([inBetween]) or at a walk, bike or other individual section ([individual]: no platform), its
 * messages and location infos (collapsed and expanded lists, null where there are none).
 */
class StopInfo(
    @JvmField val context: Context,
    @JvmField val stop: StopOver,
    @JvmField val lineProvider: StyledLineResourceProvider?,
    @JvmField val showArrival: Boolean,
    @JvmField val showDeparture: Boolean,
    @JvmField val inBetween: Boolean,
    @JvmField val individual: Boolean,
    @JvmField val messages: CustomListAdapter?,
    @JvmField val expandedMessages: CustomListAdapter?,
    @JvmField val locationInfo: CustomListAdapter?,
    @JvmField val expandedLocationInfo: CustomListAdapter?
) {
    /** The first or last stop of the connection. */
    @JvmField var isTerminus = false

    /** The stop is not served (its section is cancelled). */
    @JvmField var isCancelled = false
}
