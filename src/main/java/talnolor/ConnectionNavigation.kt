package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.DepartureFilter
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A running navigation along a connection: it follows the connection's times and reports the
 * section it is in ([sectionIndex]) and how many stops of that section are passed ([stopIndex]).
 */
class ConnectionNavigation : ConnectionNavigator {
    override var connection: Connection2? = null
        private set
    var sectionIndex: Int = 0
        private set
    var stopIndex: Int = 0
        private set
    private var running = false
    private val listeners = CopyOnWriteArrayList<NavigationStatusListener>()

    override val isActive: Boolean
        get() = running

    /** The request the navigated connection was found with, or null. */
    var requestParams: RequestParams2? = null
        private set

    override fun isRunning(): Boolean = running

    override fun addListener(listener: NavigationStatusListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: NavigationStatusListener) {
        listeners.remove(listener)
    }

    override fun start(connection: Connection2, params: RequestParams2?) {
        requestParams = params
        start(connection)
    }

    /** Starts navigating [connection] from where the time of day puts it (from its start when the listeners hear of it). */
    fun start(connection: Connection2) {
        this.connection = connection
        running = true
        sectionIndex = 0
        stopIndex = 0
        notify(NavigationStatus.STARTED)
        update(DepartureFilter())
    }

    fun stop() {
        running = false
        notify(NavigationStatus.STOPPED)
    }

    /** Replaces the connection (e.g. refreshed with real-time data) and recomputes the progress. */
    fun setConnection(connection: Connection2) {
        this.connection = connection
        notify(NavigationStatus.CONNECTION_UPDATED)
        update(DepartureFilter())
    }

    /** Moves the progress to the section and stop reached at [now]. */
    fun update(now: DepartureFilter) {
        val connection = connection ?: return
        val minutes = now.difference(connection.attributes.withTime(0))
        var section = connection.sectionCount - 1
        for (i in 0 until connection.sectionCount) {
            if (arrivalOf(connection.getSection(i)) >= minutes) {
                section = i
                break
            }
        }
        var stop = 0
        val current = connection.getSection(section)
        if (current is JourneySection) {
            val stops = current.stops
            for (i in 0 until stops.size()) {
                if (stops.get(i).currentDepartureTime.let { if (it < 0) stops.get(i).currentArrivalTime else it } <= minutes) stop = i + 1
            }
        }
        setProgress(section, stop)
    }

    /** Moves the progress to [stop] stops reached in section [section] (by time or by the device's position). */
    fun setProgress(section: Int, stop: Int) {
        if (section != sectionIndex || stop != stopIndex) {
            sectionIndex = section
            stopIndex = stop
            for (listener in listeners) listener.onProgressChanged(section, stop)
        }
    }

    private fun arrivalOf(section: Section): Int =
        section.arrivalStop.currentArrivalTime.let { if (it < 0) section.arrivalStop.currentDepartureTime else it }

    private fun notify(status: NavigationStatus) {
        for (listener in listeners) listener.onStateChanged(status)
    }

    /**
     * Opens the trip planner ([ConnectionSearch]) with [requestParams] as its request; the
     * [loader] says whether the request screen searches it at once.
     */
    class Builder {
        @JvmField
        var requestParams: ConnectionRequest? = null

        @JvmField
        val loader = Loader()

        class Loader {
            @get:JvmName("isAutoSearch")
            var autoSearch = false
                private set

            fun setAutoSearch(autoSearch: Boolean) {
                this.autoSearch = autoSearch
            }
        }

        fun show(navigation: ActivityHost) = open(navigation, true)

        /** [clearStack]: the planner's stack starts anew (mode 12), else the screen is pushed (7). */
        fun open(navigation: ActivityHost, clearStack: Boolean) {
            val screen = ConnectionRequestScreen.newInstance(MainConfig.SearchTrigger.MANUAL_ONLY, false, false)
            requestParams?.let {
                RequestParams.setRequest(it)
                screen.requireArguments().putAll(InitialState.createArguments(it, loader.autoSearch))
            }
            navigation.pushScreen(screen, ConnectionSearch, if (clearStack) 12 else 7)
        }
    }
}
