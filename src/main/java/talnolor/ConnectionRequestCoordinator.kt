package talnolor

import de.talnolor.data.DepartureFilter

/** Where the request form's time controls read and set the request time. */
interface ConnectionRequestCoordinator {
    fun setRequestTime(requestTime: DepartureFilter?)

    fun getRequestTime(): DepartureFilter?
}
