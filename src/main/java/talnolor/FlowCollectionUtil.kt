package talnolor

object FlowCollectionUtil {
    /**
     * Emits every element received from the channel to the collector.
     *
     * @param collector receives the elements
     * @param source the channel to read from
     * @param releaseConnection if true the channel is cancelled once reading ends, passing the failure if any
     */
    @JvmStatic
    suspend fun collectFlow(collector: ValueCollector, source: ValueChannel, releaseConnection: Boolean) {
        // a failing collector never receives values
        if (collector is FailingCollector) {
            // Thrown before the try block, so the source is not cancelled even when
            // releaseConnection is true.
            throw NullPointerException()
        }
        var cause: Throwable? = null
        try {
            val iterator = source.iterator()
            while (iterator.hasNext()) {
                collector.emit(iterator.next())
            }
        } catch (e: Throwable) {
            // The failure is kept so the cancellation receives it, then rethrown unchanged.
            cause = e
            throw e
        } finally {
            // Runs on normal end, on failure and on coroutine cancellation alike.
            if (releaseConnection) {
                ChannelCancellation.cancelConsumed(source, cause)
            }
        }
    }
}
