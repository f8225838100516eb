/*
 * Runs a payment or a payment check on a PaymentService inside a coroutine and hands the outcome
 * to a callback. An Exception thrown by the service is turned into a failed Result or into false,
 * so it does not leave the task.
 */
package talnolor

import android.app.Activity
import de.talnolor.ticketing.PaymentService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Pays [payload] (shop reference [referenceKey]) with [service]; the result goes to [callback]. */
class PaymentTask(
    private val callback: Callback<Result<Unit?>>,
    private val service: PaymentService,
    private val activity: Activity,
    private val referenceKey: String,
    private val payload: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = try {
            val paid = service.pay_BWLJW6A(activity, payload, referenceKey)
            // A failed result keeps its exception. A successful one becomes Unit, whatever value
            // the service returned.
            if (paid.isFailure) Result.failure(paid.exceptionOrNull()!!) else Result.success(Unit)
        } catch (e: Exception) {
            // This covers exceptions thrown by pay itself, as opposed to a failure it returns as a
            // value.
            Result.failure(e)
        }
        callback.onResult(result)
    }
}

/** Asks [service] whether it can pay [payload]; the answer goes to [callback]. */
class PaymentTestTask(
    private val callback: Callback<Boolean>,
    private val service: PaymentService,
    private val payload: String,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val available = try {
            // Anything but true, including a null answer, counts as not available.
            service.testPaymentAvailable(payload) == true
        } catch (e: Exception) {
            false
        }
        callback.onResult(available)
    }
}
