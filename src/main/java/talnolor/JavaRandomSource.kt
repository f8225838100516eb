/*
 * Backs Kotlin's Random with the java.util.Random that subclasses return from random(), asked anew
 * on every call.
 */
package talnolor

import java.util.Random

abstract class JavaRandomSource : kotlin.random.Random() {
    abstract fun random(): Random
    final override fun nextBits(bitCount: Int): Int {
        // Keeps the top bitCount bits, so 8 gives 0..255; the mask turns the result to 0 when
        // bitCount is 0.
        return random().nextInt() ushr (32 - bitCount) and (-bitCount shr 31)
    }

    final override fun nextInt(): Int = random().nextInt()

    final override fun nextLong(): Long = random().nextLong()

    final override fun nextBytes(array: ByteArray): ByteArray {
        random().nextBytes(array)
        return array
    }
}
