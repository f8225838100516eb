package de.talnolor.ticketing.web

/** Signs the ticket shop page in with an account the app holds (the page asks through the JS bridge). */
interface TicketAuthenticationHelper {
    /** Gets an auth code (or only the access token) for [destinationId] and hands it to the page. */
    fun requestAuthCode(destinationId: String?, onlySendAccessToken: Boolean)

    fun register()

    fun cancel()

    fun unregister()
}
