package talnolor

import org.json.JSONObject

/** Hands the answer of an asynchronous bridge call to the shop page: `TicketingCallbacks.onCallback(id, method, data, response)`. */
class JsCallbackTask(
    private val fragment: TicketWebFragment,
    private val response: String,
    private val id: String,
    private val data: String,
    private val method: String
) : Runnable {
    override fun run() {
        fragment.webView?.evaluateJavascript(
            "window.TicketingCallbacks && TicketingCallbacks.onCallback && TicketingCallbacks.onCallback(" +
                listOf(id, method, data, response).joinToString(",") { JSONObject.quote(it) } + ")",
            null
        )
    }
}
