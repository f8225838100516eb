package talnolor

import android.widget.Toast
import androidx.lifecycle.Observer
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.StopOver
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.UiUtils

/*
 * The journey details' handlers: merged-lambda holders (one kind per caller) and the stop listeners.
 */

/** Kind 2: the screen's tab was selected again: the journey's stop list goes back to its top. */
class DispatchingObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (kind) {
            2 -> (target as JourneyDetailsFragment).recyclerView.scrollToPosition(0)
        }
    }
}

/** Kind 2: the screen asks the stop list to scroll to its top. */
class DispatchingEventObserver(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            2 -> (target as JourneyDetailsFragment).recyclerView.scrollToPosition(0)
        }
    }
}

/** Kind 1: the swipe-refresh spinner shows the journey details' loading state. */
class DispatchingRunnable(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (target as JourneyDetailsFragment).let { it.refreshLayout?.isRefreshing = it.loading }
        }
    }
}

/** A stop's details: the station board of that stop from the time the journey is there. */
class JourneyStopDetailsListener(private val fragment: JourneyDetailsFragment) : JourneyDetailsAdapter.StopClickListener {
    override fun onStopClicked(stop: StopOver) {
        val activity = fragment.requireActivity()
        val navigator = ScreenNavigator.from(fragment)
        val day = fragment.stops?.baseTime ?: DepartureFilter()
        val params = StationTableRequestParams(stop.location, if (stop.time >= 0) day.withTime(stop.time) else DepartureFilter(), true)
        Thread(StationTableRequestTask(activity, fragment, navigator, null, params, object : BaseRequestTask.RequestListener {
            override fun onRequestError(requestParams: RequestParams2, error: RequestError, location: Location?) {
                UiUtils.showToast(activity, ErrorMessageFormatter.formatErrorForOutput(activity, error, location), Toast.LENGTH_LONG)
            }

            override fun onRequestSuccess(requestParams: RequestParams2) {
                navigator.showFragment(StationScreenFactory.createStationScreen(null, params, false, false), 7)
            }
        }, null)).start()
    }
}

/** The screen's map callback: a tapped stop is shown on the map with the journey. */
class JourneyDetailsScreenMapCallback(private val screen: JourneyDetailsScreen) : JourneyDetailsAdapter.StopClickListener {
    override fun onStopClicked(stop: StopOver) {
        if (!screen.detailsFragment!!.canShowMap()) return
        screen.showMap()
        screen.mapViewModel?.zoom(stop.location, animated = true)
    }
}

/** Indices and empty values of lists. */
object ListIndices {
    @JvmStatic
    fun lastIndex(items: Iterable<*>): Int = items.count() - 1
}

object EmptyLists {
    @JvmField
    val EMPTY: List<Nothing> = emptyList()
}
