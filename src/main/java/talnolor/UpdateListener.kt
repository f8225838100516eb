package talnolor

/** Told how a reload of the push abos from the push server went. */
interface UpdateListener {
    /** The stored abos changed (the server no longer had some). */
    fun onNotificationsChanged()

    fun onErrorMessage(errormessage: CharSequence)

    fun onFinished()
}
