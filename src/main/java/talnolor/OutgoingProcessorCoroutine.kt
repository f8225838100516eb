/*
 * Runs the session's outgoing frame loop and shuts the session down however the loop ends.
 */
package talnolor

import java.util.concurrent.CancellationException

internal suspend fun DefaultSocketSession.runOutgoingProcessor() {
    try {
        outgoingLoop()
    } catch (ex: SendChannelClosedException) {
        // closed channels simply end the loop
    } catch (ex: ReceiveChannelClosedException) {
        // closed channels simply end the loop
    } catch (ex: CancellationException) {
        // Cancellation sends a normal close frame.
        sendClose(CloseMessage(CloseMessage.Code.NORMAL, ""), null)
    } catch (ex: Throwable) {
        // Any other failure cancels the frame channel with the failure attached as its cause and
        // closes the raw session with an internal-error reason.
        outgoingFrames.cancel(CancellationException("Failed to send frame").apply { initCause(ex) })
        rawSession.closeWith(
            if (ex is CancellationException) CloseMessage(CloseMessage.Code.NORMAL, "")
            else CloseMessage(CloseMessage.Code.INTERNAL_ERROR, ex.toString())
        )
    } finally {
        // Because this runs on every exit path, the channel and the raw session are released.
        outgoingFrames.cancel(null)
        rawSession.closeNormally()
    }
}
