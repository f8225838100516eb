/*
 * Supplies random numbers from the calling thread's ThreadLocalRandom instance.
 */
package talnolor

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Random source backed by [ThreadLocalRandom].
 */
public class ThreadLocalRandomProvider : JavaRandomSource() {

    override fun randomLong(bound: Long): Long = ThreadLocalRandom.current().nextLong(bound)
    /**
     * Covers the same range as randomLong: from zero inclusive up to bound exclusive.
     */
    override fun randomLongBetween(bound: Long): Long =
        ThreadLocalRandom.current().nextLong(0, bound)
    override fun random(): Random = ThreadLocalRandom.current()
}
