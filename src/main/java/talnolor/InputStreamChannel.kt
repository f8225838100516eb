/*
 * Exposes a blocking InputStream as a ktor ByteReadChannel by copying it in a GlobalScope writer
 * coroutine on the IO dispatcher.
 */
package talnolor

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.writer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import java.io.InputStream

fun InputStream.toReadChannel(): ByteReadChannel {
    val context = Dispatchers.IO
    val pool = ByteArrayPool
    // With autoFlush on, each written chunk becomes readable right away.
    return GlobalScope.writer(context, true) {
        // copies the stream into the channel using a pooled buffer
        val buffer = pool.borrow()
        try {
            while (true) {
                val read = this@toReadChannel.read(buffer, 0, buffer.size)
                if (read < 0) break
                if (read == 0) continue
                channel.writeFully(buffer, 0, read)
            }
        } finally {
            // The buffer returns to the pool and the stream is closed whether the copy ends at end
            // of stream or with an error.
            pool.recycle(buffer)
            this@toReadChannel.close()
        }
    }.channel
}
