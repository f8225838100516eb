/*
 * On first use, builds two lookup tables indexed by character code. ESCAPE_STRINGS holds each JSON
 * escape sequence, and ESCAPE_FLAGS marks the same characters. appendEscaped scans a string once,
 * copies unescaped runs in bulk, substitutes table entries and wraps the result in double quotes.
 * Characters with codes of 0x5D or above pass through unchanged.
 */
package talnolor

object JsonStringEscaper {
    @JvmField
    val ESCAPE_STRINGS: Array<String?>

    @JvmField
    val ESCAPE_FLAGS: ByteArray

    init {
        // First, insert white space and control characters, which all need escaping
        val escapes: Array<String?> = arrayOfNulls<String>(0x5D)
        for (i in 0..0x1f) {
            val ch: Char = toHexDigit(i shr 12)
            val hex: Char = toHexDigit(i shr 8)
            val digits: Char = toHexDigit(i shr 4)
            val last: Char = toHexDigit(i)
            escapes[i] = (("\\u" + ch.toString() + hex.toString() + digits.toString() + last.toString())) as String?
        }
        // and then quote chars
        escapes['"'.code] = (("\\" + '"'.toString())) as String?
        escapes['\\'.code] = (("\\" + '\\'.toString())) as String?
        escapes['\t'.code] = (("\\" + 't'.toString())) as String?
        escapes[8] = (("\\" + 'b'.toString())) as String?
        escapes['\n'.code] = (("\\" + 'n'.toString())) as String?
        escapes[0x0D] = (("\\" + 'r'.toString())) as String?
        escapes[0x0C] = (("\\" + 'f'.toString())) as String?
        ESCAPE_STRINGS = escapes
        // Marker table for the same characters: 1 for control chars, the escape letter otherwise
        val flags = ByteArray(0x5D)
        // by default, need to escape control chars:
        for (i in 0..0x1f) {
            flags[i] = 1.toByte()
        }

        // and format separators
        flags['"'.code] = '"'.code.toByte()
        flags['\\'.code] = '\\'.code.toByte()

        flags['\t'.code] = 't'.code.toByte()
        flags[8] = 'b'.code.toByte()
        flags['\n'.code] = 'n'.code.toByte()
        flags[0x0D] = 'r'.code.toByte()
        flags[0x0C] = 'f'.code.toByte()
        ESCAPE_FLAGS = flags
    }

    @JvmStatic
    fun toHexDigit(value: Int): Char {
        var value = value
        // Only the low four bits count, so 11 maps to 'b' and 0x1f to 'f'.
        value = value and 0x0F
        // use lower-case for consistency:
        return (if (value < 10) ('0'.code + value) else (('a'.code - 10) + value)).toChar()
    }

    @JvmStatic
    fun appendEscaped(value: String, builder: StringBuilder) {
        builder.append('"')
        val len = value.length

        var index = 0
        var i = 0

        while (i < len) {
            val ch = value.get(i)
            // index marks where the pending unescaped run starts; for input a"b the run a is
            // flushed, then \", and index moves past the quote.
            if (ch.code < ESCAPE_STRINGS.size && ESCAPE_STRINGS.get(ch.code) != null) {
                builder.append(value, index, i)
                builder.append(ESCAPE_STRINGS.get(ch.code))
                index = i + 1
            }
            ++i
        }

        // index stays 0 only when nothing was escaped, so the whole string is appended in one
        // call.
        if (index != 0) { // one or more ending chars
            builder.append(value, index, value.length)
        } else {
            builder.append(value)
        }
        builder.append('"')
    }
}
