package talnolor

import kotlin.coroutines.CoroutineContext

/**
 * Cancellation handler that hands [state] over to [block] within [context].
 */
class ResumeOnCancellation(
    val block: (Any?) -> Unit,
    val state: Any?,
    val context: CoroutineContext
) : (Throwable) -> Unit {
    /**
     * The cancellation cause is ignored; only state and context are passed on.
     */
    override fun invoke(cause: Throwable) {
        callUndeliveredElement(block, state, context)
    }
}
