/*
 * Encodes bytes as standard Base64 text with '=' padding, and exposes a 256-entry table that maps
 * each character code back to its 6-bit value.
 */
package talnolor

object Base642 {

    private const val BASE_CHARSET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"

    /**
     * Character codes outside the alphabet map to -1 because indexOf finds no match.
     */
    val decodeTable = IntArray(256) {
        BASE_CHARSET.indexOf(it.toChar())
    }

    fun encodeBase64(src: ByteArray): String {
        var count = src.size * 8 / 6
        val base64Length = count + 3

        // +3 additional characters for the last partial group and its '=' padding
        val result = CharArray(base64Length)

        var sp = 0
        var dest = 0
        var bits = 0
        var shifter = 3

        // Each full 3-byte block is packed big-endian into 24 bits and written as four characters,
        // taken at shifts 18, 12, 6 and 0.
        while (sp + 3 <= src.size) {
            bits = (src[sp++].toInt() and 0xFF shl 16 or (src[sp++].toInt() and 0xFF shl 8) or (src[sp++].toInt() and 0xFF))

            var shift = 18
            do {
                result[dest++] = BASE_CHARSET[bits shr shift and 0x3F]
                shift  -= 6
            } while (shift >= 0)
        }

        val remaining = src.size - sp

        when (remaining) {
            0 -> return String(result, 0, dest)
            1 -> bits = src[sp].toInt() and 0xFF shl 16 or 0
            else -> bits = (src[sp].toInt() and 0xFF shl 16 or (src[sp + 1].toInt() and 0xFF shl 8) or 0)
        }

        bits = bits or 0

        // One leftover byte gives count 2, so two characters and then two '='. Two leftover bytes
        // give count 1, so three characters and then one '='.
        count = (3 - remaining) * 8 / 6
        if (count <= 3) {
            // emit the groups from the highest down to the padding position
            do {
                result[dest++] = BASE_CHARSET[bits shr  (6 * shifter) and 0x3F]
            } while (shifter-- != count)
        }
        var padding = 0
        while (padding < count) {
            result[dest++] = '='
            padding++
        }
        return String(result, 0, dest)
    }
}
