/*
 * Requests an access token from the ticketing SDK for the page's destination and posts it, or an
 * empty string, to the page as the requestAuthCode callback. cancel drops a pending answer until
 * the next request. register and unregister add and remove this helper as a login listener.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector
import talnolor.AccessTokenCallback
import talnolor.ServiceLocator
import talnolor.TicketWebFragment

/**
 * Signs the shop page in with the ticketing SDK's account ("eos_shop"): the SDK's access token for
 * the page's scope goes to the page as the callback of requestAuthCode.
 */
class EosTicketAuthenticationHelper(
    private val activity: FragmentActivity,
    private val fragment: TicketWebFragment
) : TicketAuthenticationHelper, EosLoginEventListener {
    private var cancelled = false

    private val connector: TicketEosConnector?
        get() = ServiceLocator.get(TicketEosConnector::class.java)

    override fun requestAuthCode(destinationId: String?, onlySendAccessToken: Boolean) {
        // Reset first so that an earlier cancel does not drop this request; a callback still
        // pending from an earlier request is then posted too.
        cancelled = false
        val connector = connector
        // With no connector or no signed-in user, the page gets an empty token at once and no
        // token is requested.
        if (connector == null || !connector.isUserLoggedIn(activity)) {
            fragment.postJsCallback(PROVIDER, "requestAuthCode", destinationId ?: "", "")
            return
        }
        connector.requestAccessToken(activity, destinationId ?: "", object : AccessTokenCallback {
            override fun onSuccess(accessToken: String) {
                if (!cancelled) fragment.postJsCallback(PROVIDER, "requestAuthCode", destinationId ?: "", accessToken)
            }

            override fun onError(message: String) {
                if (!cancelled) fragment.postJsCallback(PROVIDER, "requestAuthCode", destinationId ?: "", "")
            }
        })
    }

    override fun register() {
        connector?.addLoginEventListener(this)
    }

    override fun cancel() {
        cancelled = true
    }

    override fun unregister() {
        connector?.removeLoginEventListener(this)
    }

    companion object {
        const val PROVIDER = "eos_shop"
    }
}
