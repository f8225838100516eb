/*
 * Reads JSON tokens from an in-memory string, using the inherited position as a cursor in which -1
 * marks ended input. Before each token, methods skip spaces, tabs, CR and LF, and they move the
 * cursor past whatever they consume. matchKeyValue only peeks: it always restores the cursor.
 */
package talnolor

internal class JsonStringTokenReader constructor(override val source: String) : AbstractTokenReader() {

    override fun normalizeIndex(position: Int): Int {
        // Maps an index at or past the end to -1, the end marker that the other methods check.
        return if (position >= source.length) -1 else position
    }

    override fun skipWhitespace(): Int {
        var position: Int = position
        if (position == -1) {
            return position
        }
        while (position < source.length) {
            val char = source[position]
            if (char == ' ' || char == '\n' || char == '\r' || char == '\t') {
                position++
            } else {
                break
            }
        }
        this.position = position
        return position
    }

    override fun consumeComma(): Boolean {
        val position: Int = skipWhitespace()
        // The cursor moves past the comma only when one follows. Otherwise only the whitespace is
        // consumed.
        if (position != source.length && position != -1 && source[position] == ',') {
            this.position = position + 1
            return true
        }
        return false
    }

    override fun isValueStart(): Boolean {
        var position: Int = position
        if (position == -1) {
            return false
        }
        do {
            // Reaching the end stores the string length, not -1, as the cursor.
            if (position >= source.length) {
                this.position = position
                return false
            }
            val char = source[position]
            if (char == ' ' || char == '\n' || char == '\r' || char == '\t') {
                position++
            } else {
                this.position = position
                return isValueStartChar(char)
            }
        } while (true)
    }

    /**
     * Skips whitespace up to the expected char and leaves the cursor just after it. Any other
     * char, or the end of input, goes to failExpected.
     */
    override fun expectChar(expected: Char) {
        if (position == -1) {
            failExpected(expected)
        }
        val len = source.length
        do {
            if (position >= len) {
                failExpected(expected)
            }
            val c = source[position]
            position++
            when (c) {
                ' ', '\n', '\r', '\t' -> {
                }
                expected -> {
                    return
                }
                else -> failExpected(expected)
            }
        } while (true)
    }

    override fun nextTokenType(): Byte {
        // 10 marks the end of input; tokens of type 3 are skipped
        while (position < source.length) {
            if (position == -1) {
                return 10
            }
            // The post-increment consumes the character even when its type is returned.
            val type: Byte = TokenTypes.typeOf(source[position++])
            if (type != 3.toByte()) {
                return type
            }
        }
        return 10
    }

    override fun readString(): String {
        expectChar('"')
        val start: Int = position
        // The first quote found may itself be escaped. So if a backslash comes before it, unescape
        // reads the rest of the string instead of this substring.
        var index = source.indexOf('"', start)
        if (index == -1) {
            fail(1)
        }
        for (i in start until index) {
            val c = source[i]
            if (c == '\\') {
                return unescape(position, i, source)
            }
        }
        position = index + 1
        return source.substring(start, index)
    }

    override fun matchKeyValue(keyToMatch: String, quoted: Boolean): String? {
        val position: Int = position
        try {
            if (nextTokenType() != 6.toByte()) {
                return null
            }
            val key = if (quoted) readString() else readLiteral()
            if (key != keyToMatch) {
                return null
            }
            if (nextTokenType() != 5.toByte()) {
                return null
            }
            // For example, with keyToMatch "id", input "id":"x" yields x. A different key yields
            // null.
            return if (quoted) readValue() else readLiteral()
        } finally {
            // Runs on every return and on an exception, so the caller's cursor is never moved by
            // this lookup.
            this.position = position
        }
    }
}
