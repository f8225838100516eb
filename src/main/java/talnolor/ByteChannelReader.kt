/*
 * Declares suspending reads from a byte channel for primitives, arrays, chunks and discards, along
 * with close state, cancellation and waits for content or closure.
 */
package talnolor

interface ByteChannelReader {
    public val availableBytes: Int

    suspend fun readLong(): Long

    suspend fun readInt(): Int

    suspend fun readFully(dst: ByteArray, offset: Int, length: Int)

    suspend fun readAvailable(dst: ByteChunk): Int

    // Reads up to max bytes; without an argument everything that is left.
    suspend fun discard(max: Long = Long.MAX_VALUE): BytePacket
    public val isClosedForRead: Boolean

    companion object {
        /**
         * The channel is built on first access and passed straight to ByteChannels.close.
         */
        val channelFactory = lazy { ByteBufferChannel(false).also { ByteChannels.close(it) } }
    }

    fun closedCause(): Throwable?

    fun cancel(cause: Throwable?): Boolean

    suspend fun awaitClosed()

    suspend fun writeArray(src: ByteArray, offset: Int) : Any

    suspend fun awaitContent()
}
