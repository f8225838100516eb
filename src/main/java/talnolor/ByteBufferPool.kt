/*
 * Pools fixed-size heap ByteBuffers; a buffer being cleared is reset and set to big-endian order,
 * and it must have the configured capacity and not be direct.
 */
package talnolor

import java.nio.ByteBuffer
import java.nio.ByteOrder

class ByteBufferPool(capacity: Int, val size: Int) : PoolInstance<ByteBuffer>(capacity) {
        override fun produceInstance(): ByteBuffer = ByteBuffer.allocate(size)

        override fun clearInstance(instance: ByteBuffer): ByteBuffer = instance.also {
            it.clear()
            it.order(ByteOrder.BIG_ENDIAN)
        }

        override fun validateInstance(instance: ByteBuffer) {
            check(instance.capacity() == size)
            check(!instance.isDirect)
        }
}
