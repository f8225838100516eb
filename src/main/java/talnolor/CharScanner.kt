/*
 * Walks a cursor over a string, testing the character at the cursor with a predicate and moving
 * past it only when it matches.
 */
package talnolor

class CharScanner(val source: String) {
    var position: Int = 0

    fun consumeIf(predicate: (Char) -> Boolean): Boolean {
        val matches = matchesAt(predicate)
        if (matches) position++
        return matches
    }

    /**
     * Skips a run of matching characters: with a digit test on "12a" starting at 0, position ends
     * at 2.
     */
    fun consumeWhile(predicate: (Char) -> Boolean) {
        if (matchesAt(predicate)) {
            while (true) {
                if (matchesAt(predicate)) position++
                if (!matchesAt(predicate)) break
            }
        }
    }

    fun matchesAt(predicate: (Char) -> Boolean): Boolean {
        return position < source.length && predicate(source.get(position))
    }
}
