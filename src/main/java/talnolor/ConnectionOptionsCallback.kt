package talnolor

/** Where the request form's departure / arrival switch reads and sets the request's direction in time. */
interface ConnectionOptionsCallback {
    fun setDeparture(departure: Boolean)

    fun isDeparture(): Boolean
}
