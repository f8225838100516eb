package talnolor

import org.json.JSONObject

/** Tells the shop page about an event of the app: `TicketingCallbacks.onEvent(type, value, data)`. */
class JsEventTask(
    private val fragment: TicketWebFragment,
    private val type: String,
    private val value: String,
    private val data: String
) : Runnable {
    override fun run() {
        fragment.webView?.evaluateJavascript(
            "window.TicketingCallbacks && TicketingCallbacks.onEvent && TicketingCallbacks.onEvent(" +
                listOf(type, value, data).joinToString(",") { JSONObject.quote(it) } + ")",
            null
        )
    }
}
