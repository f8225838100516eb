/*
 * Growable float buffer seeded with existing data and padded to at least ten slots; size counts
 * filled slots and build copies just those.
 */
package talnolor

import kotlin.math.max

class FloatArrayBuilder(bufferWithData: FloatArray) : PrimitiveArrayBuilder<FloatArray>() {

    var buffer: FloatArray = bufferWithData
    var size: Int = bufferWithData.size

    init {
        ensureCapacity(10)
    }

    override fun build() = buffer.copyOf(size)

    override fun ensureCapacity(requiredCapacity: Int) {
        if (buffer.size < requiredCapacity) {
            // Grows to at least double: capacity 4 needing 10 becomes 10, and capacity 8 needing
            // 10 becomes 16.
            buffer = buffer.copyOf(max(buffer.size * 2, requiredCapacity))
        }
    }

    override fun position() = size
}
