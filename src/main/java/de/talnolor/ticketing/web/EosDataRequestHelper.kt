/*
 * Reads a value from the ticketing SDK's customer storage for the shop page and posts it back
 * later through the fragment's JS callback. requestData only starts the read; the answer arrives
 * in onSuccess or onError.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import de.talnolor.ticketing.EosPurchaseEventListener
import de.talnolor.ticketing.TicketEosConnector
import talnolor.CustomerStorageReadCallback
import talnolor.ServiceLocator
import talnolor.TicketWebFragment

/**
 * Answers the shop page's data requests from the ticketing SDK's customer storage (namespace =
 * provider, key = id). The value comes later, as the callback of requestData.
 */
class EosDataRequestHelper(
    private val activity: FragmentActivity,
    private val fragment: TicketWebFragment
) : EosPurchaseEventListener {

    private val connector: TicketEosConnector?
        get() = ServiceLocator.get(TicketEosConnector::class.java)

    fun requestData(provider: String?, id: String?): String? {
        // The return value is null in every case. With no connector, provider or id, no read
        // starts and no callback is posted.
        val connector = connector ?: return null
        if (provider == null || id == null) return null
        connector.getFromCustomerStorage(activity, provider, id, object : CustomerStorageReadCallback {
            override fun onSuccess(value: String?) {
                // A null value and a failed read both reach the page as an empty string.
                fragment.postJsCallback(id, "requestData", provider, value ?: "")
            }

            override fun onError(message: String) {
                fragment.postJsCallback(id, "requestData", provider, "")
            }
        })
        return null
    }

    fun register() {
        connector?.addPurchaseEventListener(this)
    }

    fun unregister() {
    }
}
