/*
 * Cancellation callback that passes a held result to the undelivered-element handler unless it is
 * the EMPTY marker, whatever the cause.
 */
package talnolor

class ResumeCancelHandler(
    val resultValue: Any?,
    val continuation: CallbackChannel<Any?>,
    val owner: SelectTarget<*>
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (resultValue !== ChannelSymbols.EMPTY)
            UndeliveredElements.handle(continuation.undeliveredHandler, resultValue, owner.context)
    }
}
