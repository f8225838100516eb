/*
 * Iterates characters from start toward end by step, stopping after it yields the character equal
 * to end.
 */
package talnolor

import java.util.NoSuchElementException

class CharRangeIterator(start: Char, end: Char, val step: Int) : CharIterator() {

    val last: Int = end.code
    var hasMore: Boolean = if (step > 0) start.code <= end.code else start.code >= end.code
    var next = if (hasMore) start.code else last

    override fun hasNext(): Boolean = hasMore

    override fun nextChar(): Char {
        val value = next
        // Reaching last yields it once and clears hasMore; on an empty range next already equals
        // last, so the first call throws. Example: 'a' to 'c' with step 1 yields a, b, c.
        if (value == last) {
            if (!hasMore) throw NoSuchElementException()
            hasMore = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
