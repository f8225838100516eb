/*
 * Runs a station board request off the main thread and reports its outcome to a listener on the
 * main thread. A current-position station is first swapped for a resolved location, and the worker
 * thread blocks until the resolver answers. The board is then loaded through
 * StationTableRepository. A failed position, a missing station or a RequestErrorException each
 * post one onRequestError, and a load that returns posts onRequestSuccess.
 */
package talnolor

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.data.Location
import de.talnolor.utils.AppUtils
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.LocationUtils
import java.util.concurrent.CountDownLatch

/** Request tasks hand their outcome to a [RequestListener] on the main thread. */
abstract class BaseRequestTask : Runnable {
    interface RequestListener {
        fun onRequestError(requestParams: RequestParams2, error: RequestError, location: Location?)

        fun onRequestSuccess(requestParams: RequestParams2)
    }
}

/**
 * Loads the station board of [params] from the server (run it on a thread of its own): the current
 * position as station is resolved first; a request without a station fails as incomplete. With a
 * [combinedStack] the result is shown in that stack.
 */
class StationTableRequestTask(
    private val activity: FragmentActivity,
    private val fragment: Fragment,
    private val navigator: ScreenNavigator,
    private val permissionsRequest: ActivityResultLauncher<Array<String>>?,
    private val params: StationTableRequestParams,
    private val listener: RequestListener,
    private val combinedStack: CombinedConnectionDeparture?
) : BaseRequestTask() {

    override fun run() {
        val start = params.startLocation
        // Only a current-position placeholder needs resolving; any other station is used as given.
        if (start != null && start.type == LocationUtils.TYPE_CURRENT_POSITION) {
            val position = resolveCurrentPosition()
            if (position == null) {
                // The unresolved placeholder goes along as the error's location.
                fail(RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no position", null), start)
                return
            }
            // The resolved location replaces the placeholder in params itself, so both the
            // repository and the listener see the real station.
            params.startLocation = position
        }
        val station = params.startLocation
        if (station == null) {
            fail(RequestError(RequestError.ErrorCode.REQUEST_INCOMPLETE, "no station", null), null)
            return
        }
        try {
            StationTableRepository.load(activity, params)
        } catch (e: RequestErrorException) {
            fail(e.requestError, station)
            return
        }
        // The stack, when given, is shown before the listener hears of success, and both happen on
        // the UI thread.
        AppUtils.runOnUiThread {
            combinedStack?.let { navigator.showStack(it) }
            listener.onRequestSuccess(params)
        }
    }

    private fun fail(error: RequestError, location: Location?) {
        AppUtils.runOnUiThread { listener.onRequestError(params, error, location) }
    }

    private fun resolveCurrentPosition(): Location? {
        // The latch lets this worker thread wait for the resolver, which is started from the UI
        // thread and answers through its listener.
        val done = CountDownLatch(1)
        var found: Location? = null
        AppUtils.runOnUiThread {
            CurrentPositionResolver(activity, permissionsRequest, null, OnLocationSelectedListener { location, _ ->
                found = location
                done.countDown()
            }, 0).setShowWaitDialog(false).startOnNewThread()
        }
        // Blocks until the listener counts down. found is written before countDown, so after await
        // this thread sees that write.
        done.await()
        return found
    }
}

