/*
 * Copies length bytes between ByteBuffers at offsets counted from each buffer's start, leaving the
 * originals' position and limit unchanged.
 */
package talnolor

import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

val EMPTY_BUFFER: ByteBuffer = ByteBuffer.allocate(0).order(ByteOrder.BIG_ENDIAN)

fun copyBytes(src: ByteBuffer, dst: ByteBuffer, srcOffset: Int, length: Int, dstOffset: Int) {
    // Writable heap buffers copy straight between backing arrays; otherwise duplicates windowed to
    // the range are copied with put.
    if (src.hasArray() && dst.hasArray() && !src.isReadOnly && !dst.isReadOnly) {
        System.arraycopy(src.array(), src.arrayOffset() + srcOffset, dst.array(), dst.arrayOffset() + dstOffset, length)
    } else {
        val srcDup = src.duplicate()
        (srcDup as Buffer).position(srcOffset)
        (srcDup as Buffer).limit(srcOffset + length)

        val dstDup = dst.duplicate()
        (dstDup as Buffer).position(dstOffset)
        dstDup.put(srcDup)
    }
}
