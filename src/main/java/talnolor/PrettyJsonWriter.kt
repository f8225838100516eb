/*
 * Pretty-prints JSON by tracking nesting depth and writing one configured indent string per level
 * after each newline.
 */
package talnolor

class PrettyJsonWriter(
    writer: JsonSink,
    private val json: JsonFormat
) : BaseJsonWriter(writer) {
    private var indentLevel = 0

    override fun beginIndent() {
        // Marks the next element as the first one at the new level.
        writingFirst = true
        indentLevel++
    }

    override fun endIndent() {
        indentLevel--
    }

    override fun writeSpace() {
        writeChar(' ')
    }

    override fun newLine() {
        writingFirst = false
        writeText('\n'.toString())
        // At level 2 with a four-space indent, this writes eight spaces.
        repeat(indentLevel) {
            writeText(json.configuration.prettyPrintIndent)
        }
    }
}
