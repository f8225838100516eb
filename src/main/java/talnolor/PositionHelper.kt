/*
 * Opens a trip search from the current position to a chosen location. A PositionTask asks the
 * location service for the last known position and blocks on a latch for up to ten seconds. It
 * then starts the search on the UI thread, or posts a no-position message if none arrived.
 * cancelRequest sets the task's flag, cancels the lookup and releases the latch, so a waiting task
 * returns without touching the UI.
 */
package talnolor

import androidx.fragment.app.FragmentActivity
import de.talnolor.data.DepartureFilter
import de.talnolor.data.Location
import de.talnolor.data.request.CancelableTask
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The flyout's quick walk: from the current position to the flyout's location. A [PositionTask]
 * waits for the last known position and then opens the trip search from there.
 */
class PositionHelper(
    @JvmField val activity: FragmentActivity,
    @JvmField val listener: ActivityLauncher<Array<String>>?,
    @JvmField val callback: MapViewModel
) {
    @JvmField var currentTask: PositionTask? = null
    @JvmField var request: PositionTask.Request? = null
    private var permissions: Map<String, Boolean> = emptyMap()

    fun onPermissionStateChange(results: Map<String, Boolean>) {
        permissions = results
    }

    /** Stops the running quick walk, if any. */
    fun cancelRequest() {
        val task = currentTask ?: return
        task.cancelled = true
        task.request?.future?.cancel()
        // Releases a run() that is waiting on the latch at once. Because cancelled was set first,
        // that run returns without acting.
        task.latch.countDown()
        currentTask = null
    }

    class PositionTask(
        private val activity: FragmentActivity,
        private val location: Location,
        private val listener: ActivityLauncher<Array<String>>?,
        private val callback: MapViewModel
    ) : Runnable {
        /**
         * Set by cancelRequest and read by run after the wait. It is volatile so that the write is
         * seen across threads.
         */
        @Volatile @JvmField var cancelled = false
        @JvmField var request: Request? = null
        @JvmField val latch = CountDownLatch(1)
        @Volatile private var position: GeoPositioning? = null

        class Request(@JvmField val future: CancelableTask)

        override fun run() {
            request = Request(LocationServiceFactory.getLocationService(activity).getLastLocation { found ->
                position = found
                latch.countDown()
            })
            /**
             * Waits at most TIMEOUT_SECONDS (10 s). If no position has come by then, position
             * stays null and the no-position message follows.
             */
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            val point = position?.point
            /**
             * A cancelled task shows nothing, even when a position was found.
             */
            if (cancelled) return
            activity.runOnUiThread {
                if (point == null) {
                    callback.postMessage(de.talnolor.android.map.R.string.haf_map_quickwalk_no_position)
                    return@runOnUiThread
                }
                // Without a NavigationActivity as host, nothing opens.
                val navigation = (activity as? NavigationActivity)?.navigation ?: return@runOnUiThread
                val me = Location.Builder().apply { type = 98; coordinates = point }.build()
                val builder = ConnectionNavigation.Builder()
                builder.requestParams = ConnectionRequest(me, location, DepartureFilter())
                builder.loader.setAutoSearch(true)
                builder.show(navigation)
            }
        }

        private companion object {
            const val TIMEOUT_SECONDS = 10L
        }
    }
}
