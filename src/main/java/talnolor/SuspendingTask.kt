/*
 * Channel body that writes by running the given suspending block on the output channel and reports
 * the given media kind. Its declared length comes from a field that is always null.
 */
package talnolor

class SuspendingTask(val body: suspend (OutputChannel) -> Unit, val context: MediaKind?) : OutgoingBody.ChannelBody() {

    val timeout: Long? = null

    override fun declaredLength(): Long? {
        return timeout
    }

    override fun mediaKind(): MediaKind? {
        return context
    }

    override suspend fun write(channel: OutputChannel) {
        body(channel)
    }
}
