/*
 * Keeps one connection navigation session in step with the shared navigation's status, and
 * publishes where it stands. The status listener on the shared navigation starts a session on
 * STARTED and ends it on STOPPED; any other status or progress change only refreshes the text.
 * While a session exists, device positions go into it, and its updates move the shared
 * navigation's progress. Each refresh fills navigationData, and fires its change listeners.
 * onCreate registers the listener before checking whether a navigation already runs, and onDestroy
 * unregisters it before tearing the session down.
 */
package de.talnolor.navigation

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import androidx.activity.ComponentActivity
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.android.R
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.positioning.PositioningCallback
import de.talnolor.utils.ConcurrencyUtils
import talnolor.ConnectionNavigationSession
import talnolor.ConnectionRequest
import talnolor.LocationServiceRequest
import talnolor.NavigationBannerUtils
import talnolor.NavigationDataSource
import talnolor.NavigationSession
import talnolor.NavigationSessionListener
import talnolor.NavigationStatus
import talnolor.NavigationStatusListener
import talnolor.NavigationUpdate
import talnolor.NotificationHelper
import talnolor.SourceProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The service that keeps a journey navigation's state while the app runs; the activity binds it and
 * hands [navigationData] to its navigation banner. While the app's navigation runs, a
 * [ConnectionNavigationSession] follows the device's position and moves the navigation's progress; the
 * banner and the navigation's notification show where it stands, and a tap on either shows the navigation map.
 */
class NavigationService : Service() {
    /**
     * One instance for the service's lifetime, so change listeners added by a bound client stay
     * attached across sessions.
     */
    val navigationData = NavigationData()
    private val binder = LocalBinder()
    /**
     * Read on each use; the provider's navigation is a val, so this is always the same shared
     * object.
     */
    private val navigation get() = NavigationManagerProvider.navigation
    private var session: ConnectionNavigationSession? = null
    /**
     * Non-null while positions are requested; startSession checks it so a restart never opens a
     * second request.
     */
    private var positionRequest: LocationServiceRequest? = null

    /**
     * The Boolean result is passed on as is; every branch returns true.
     */
    private val statusListener = object : NavigationStatusListener {
        override fun onStateChanged(state: NavigationStatus): Boolean {
            when (state) {
                NavigationStatus.STARTED -> startSession()
                NavigationStatus.STOPPED -> stopSession()
                else -> showProgress()
            }
            return true
        }

        override fun onProgressChanged(section: Int, stop: Int) = showProgress()
    }

    private val sessionListener = object : NavigationSessionListener {
        override fun onStarted() {}

        override fun onSessionChanged(session: NavigationSession) {}

        // Turns each session update into the shared navigation's section and stop indices.
        override fun onUpdated(update: NavigationUpdate) = navigation.setProgress(update.sectionIndex, update.stopIndex)
    }

    private val positionCallback = object : PositioningCallback {
        // Reads the field on each fix, so positions go to whichever session is current and are
        // dropped while none exists.
        override fun onLocationFound(geoPositioning: GeoPositioning) {
            session?.onPosition(geoPositioning.point)
        }

        // Timeouts and errors are ignored; the request stays open and later fixes are still
        // forwarded.
        override fun onTimeout() {}

        override fun onError(errorType: PositioningCallback.ErrorType) {}
    }

    override fun onCreate() {
        super.onCreate()
        navigation.addListener(statusListener)
        // Covers a navigation that was already running before the listener was added.
        if (navigation.isRunning()) startSession()
    }

    override fun onDestroy() {
        // Unregistered first, so no status change can start a new session while the service is
        // torn down.
        navigation.removeListener(statusListener)
        cancelPositions()
        session?.let {
            it.removeListener(sessionListener)
            // Runs off the calling thread; the lambda holds the old session, so clearing the field
            // below does not affect it.
            ConcurrencyUtils.runOnBackgroundThread(Runnable { it.stopNavigation(false) })
        }
        session = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent): IBinder = binder

    private fun startSession() {
        // Without a connection nothing starts and any previous session keeps running.
        val connection = navigation.connection ?: return
        session?.let {
            // The old session is detached before it is stopped, so its late updates no longer move
            // the shared progress.
            it.removeListener(sessionListener)
            ConcurrencyUtils.runOnBackgroundThread(Runnable { it.stopNavigation(false) })
        }
        val started = ConnectionNavigationSession(this, connection, navigation.requestParams as? ConnectionRequest)
        session = started
        started.addListener(sessionListener)
        started.started = true
        ConcurrencyUtils.runOnBackgroundThread(Runnable { started.startNavigation() })
        // A restart keeps the running position request; the callback reads the field and so feeds
        // the new session.
        if (positionRequest == null) {
            val request = LocationServiceRequest(positionCallback)
            request.interval = POSITION_INTERVAL_MILLIS
            positionRequest = request
            LocationServiceFactory.getLocationService(this).start(request)
        }
        showProgress()
    }

    private fun stopSession() {
        cancelPositions()
        session?.let {
            it.removeListener(sessionListener)
            ConcurrencyUtils.runOnBackgroundThread(Runnable { it.stopNavigation(true) })
        }
        session = null
        showProgress()
    }

    private fun cancelPositions() {
        positionRequest?.let { LocationServiceFactory.getLocationService(this).cancelRequest(it) }
        positionRequest = null
    }

    private fun showProgress() {
        val connection = navigation.connection
        // Running only with a connection too: a running navigation without one yields isRunning
        // false, text null and no notification.
        navigationData.isRunning = navigation.isRunning() && connection != null
        navigationData.text = if (navigationData.isRunning) {
            NavigationBannerUtils.getBannerText(this, connection, navigation.sectionIndex, navigation.stopIndex)
        } else null
        if (navigationData.isRunning) {
            NotificationHelper.getInstance(this).show(NotificationHelper.ID_NAVIGATION, getString(R.string.haf_app_name), navigationData.text, ACTION_SHOW_NAVIGATION)
        }
        // Fired on every refresh, also after a stop, so listeners see isRunning false.
        navigationData.notifyChanged()
    }

    /**
     * Hands a client in the same process the service object itself, through which it reaches
     * navigationData.
     */
    inner class LocalBinder : Binder() {
        val service: NavigationService
            get() = this@NavigationService
    }

    /** The navigation's state: whoever changes it calls [notifyChanged], and the listeners hear of it. */
    class NavigationData : NavigationDataSource {
        /**
         * Iteration works on a snapshot, so a listener may add or remove listeners while
         * notifyChanged runs.
         */
        private val listeners = CopyOnWriteArrayList<Runnable>()
        override var isRunning = false
        override var text: String? = null

        override fun addChangeListener(listener: Runnable) {
            listeners.add(listener)
        }

        override fun removeChangeListener(listener: Runnable?) {
            listeners.remove(listener)
        }

        /**
         * Listeners run synchronously on the caller's thread.
         */
        fun notifyChanged() {
            for (listener in listeners) {
                listener.run()
            }
        }
    }

    companion object {
        /**
         * Milliseconds between position fixes requested for the session.
         */
        private const val POSITION_INTERVAL_MILLIS = 1000

        /** The app's action that shows the navigation map (NavigationActivity.handleIntent): the notification's and the banner's tap. */
        const val ACTION_SHOW_NAVIGATION = "de.talnolor.android.action.SHOW_NAVIGATION"

        /** Opens, with [showMap], the live map's stack (else the mobility map's), otherwise the "More" stack. */
        @JvmStatic
        fun openMoreScreen(activity: ComponentActivity, showMap: Boolean) {
            // With showMap the first available of livemap, mobilitymap, more is used; without it
            // only more; if none exists nothing happens.
            val action = (if (showMap) NavigationActionProvider.getAction("livemap") ?: NavigationActionProvider.getAction("mobilitymap") else null)
                ?: NavigationActionProvider.getAction("more") ?: return
            // The activity must implement SourceProvider, or the cast throws ClassCastException.
            action.execute(activity, (activity as SourceProvider).dataSource)
        }
    }
}
