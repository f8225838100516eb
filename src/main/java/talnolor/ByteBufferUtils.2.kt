/*
 * Helpers for raw byte data: copying a region of one ByteBuffer into another, slicing a buffer by
 * absolute offset, and inflating a whole gzip byte array in memory.
 */
package talnolor

import de.talnolor.utils.StreamUtils
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.util.zip.GZIPInputStream

/**
 * Copies exactly destination.remaining() bytes, starting at absolute index offset of this buffer,
 * and advances the destination position. For example, offset 4 with 10 bytes free copies indices 4
 * to 13; this buffer's own position and limit are not changed.
 */
fun ByteBuffer.copyTo(destination: ByteBuffer, offset: Int) {
    val remaining = destination.remaining()

    if (!hasArray() || isReadOnly || !destination.hasArray() || destination.isReadOnly) {
        val copy = duplicate().apply {
            // The limit is set before the position, so an offset beyond the old limit is not
            // rejected by position().
            limit(offset + remaining)
            position(offset)
        }
        destination.put(copy)
    } else {
        // Both buffers expose writable backing arrays here, so bytes move directly between the
        // arrays, each index shifted by its arrayOffset.
        val position = destination.position()
        System.arraycopy(
            array(),
            arrayOffset() + offset,
            destination.array(),
            destination.arrayOffset() + position,
            remaining
        )
        // System.arraycopy bypasses the buffer API, so the destination position has to be advanced
        // by hand.
        destination.position(position + remaining)
    }
}

/**
 * Reads the decompressed stream in 256-byte chunks until read returns -1; any IOException, such as
 * one from corrupt gzip data, is rethrown as IllegalStateException.
 */
fun gunzip(bytesGzip: ByteArray): ByteArray {
    return try {
        var unziped: GZIPInputStream? = null
        try {
            val out = ByteArrayOutputStream()
            unziped = GZIPInputStream(ByteArrayInputStream(bytesGzip))
            val buf = ByteArray(256)
            var i : Int
            while (unziped!!.read(buf).also { i = it } >= 0) {
                out.write(buf, 0, i)
            }
            out.toByteArray()
        } finally {
            StreamUtils.closeStream(unziped)
        }
    } catch (ioex: IOException) {
        throw IllegalStateException(ioex)
    }
}

/**
 * Slices this ByteBuffer according to the given offset and length params.
 *
 * @param offset the offset of the slice
 * @param length the length of the slice
 */
fun ByteBuffer.slice(offset: Int, length: Int): ByteBuffer {
    // Works on a duplicate, so this buffer is untouched; index 0 of the result maps to offset
    // here.
    return duplicate().apply {
        position(offset)
        limit(offset + length)
    }.slice()
}
