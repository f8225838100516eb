package talnolor

import org.json.JSONObject

/** Tells the shop page how the payment of [referenceKey] ended: `TicketingCallbacks.onPaymentResult(ref, ok, error)`. */
class PaymentResultAction(
    private val result: Result<Unit?>,
    private val owner: TicketJavaScriptInterface,
    private val referenceKey: String
) : Runnable {
    override fun run() {
        owner.callPage(
            "onPaymentResult",
            JSONObject.quote(referenceKey),
            result.isSuccess.toString(),
            JSONObject.quote(result.exceptionOrNull()?.message ?: "")
        )
    }
}

/** Tells the shop page whether a payment service can pay: `TicketingCallbacks.onPaymentAvailable(key, available)`. */
class PaymentAvailabilityAction(
    private val owner: TicketJavaScriptInterface,
    private val paymentServiceKey: String,
    private val available: Boolean
) : Runnable {
    override fun run() {
        owner.callPage("onPaymentAvailable", JSONObject.quote(paymentServiceKey), available.toString())
    }
}

/** Calls the shop page's function TicketingCallbacks.[method] with [args] (JavaScript literals). */
internal fun TicketJavaScriptInterface.callPage(method: String, vararg args: String) {
    callbackListener.onResult(
        "javascript:window.TicketingCallbacks && TicketingCallbacks.$method && TicketingCallbacks.$method(" + args.joinToString(",") + ")"
    )
}
