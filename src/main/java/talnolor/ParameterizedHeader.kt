/*
 * Header value made of main content plus a list of name-value parameters. getParameter finds a
 * value by name, and toString renders the content followed by "; name=value" for each parameter. A
 * value is quoted and escaped when it is empty, or when it contains separators and is not already
 * one quoted string.
 */
package talnolor

abstract class ParameterizedHeader(
    val content: String,
    val parameters: List<HeaderParameter>,
) {

    fun getParameter(name: String): String? {
        // Returns the value of the first parameter whose name matches under TextMatch.sameText, or
        // null if none matches. An empty list also gives null, because 0..-1 is an empty range.
        for (index in 0..parameters.lastIndex) {
            val parameter = parameters[index]
            if (TextMatch.sameText(parameter.name, name)) {
                return parameter.value
            }
        }
        return null
    }

    final override fun toString(): String {
        return if (parameters.isEmpty()) {
            content
        } else {
            // The capacity estimate adds each name and value plus three characters for "; " and
            // "=". For example, text/html with charset=utf-8 gives 9 + 7 + 5 + 3 = 24, the exact
            // output length.
            buildString(content.length + parameters.sumOf { it.name.length + it.value.length + 3 }) {
                append(content)
                for (index in 0..parameters.lastIndex) {
                    val parameter = parameters[index]
                    append("; ")
                    append(parameter.name)
                    append("=")

                    // A quote is unescaped when an even number of backslashes precede it
                    fun String.isUnescapedQuote(index: Int): Boolean {
                        var countBackslash = 0
                        var previous = index - 1
                        // Callers only pass indices of 1 or more in a string that starts with a
                        // quote, so that opening quote stops the backward scan.
                        while (this[previous] == '\\') {
                            countBackslash++
                            previous--
                        }
                        return countBackslash % 2 == 0
                    }

                    fun String.isQuoted(): Boolean {
                        if (length < 2 || first() != '"' || last() != '"') {
                            return false
                        }
                        // Scans inner quotes from position 1. Reaching the closing quote means
                        // quoted, and an unescaped inner quote means not quoted. For example,
                        // "a\"b" stays quoted, but "a"b" does not, since its quote at index 2
                        // follows no backslash.
                        var initial = 1
                        while (true) {
                            initial = indexOf('"', initial)
                            if (initial == lastIndex) return true
                            if (isUnescapedQuote(initial)) return false
                            initial++
                            if (initial >= length) return true
                        }
                    }

                    // An already quoted value, or a non-empty value without separators, is
                    // appended unchanged.
                    val shouldQuote = parameter.value.isEmpty() ||
                        (!parameter.value.isQuoted() && parameter.value.any { it in HeaderSyntax.separators })

                    if (shouldQuote) {
                        append('"')
                        // Inside the added quotes, backslashes and quotes are escaped, and
                        // newline, carriage return and tab become backslash escapes; an empty
                        // value becomes just a pair of quotes.
                        parameter.value.forEach { char ->
                            when (char) {
                                '\\' -> append("\\\\")
                                '\n' -> append("\\n")
                                '\r' -> append("\\r")
                                '\t' -> append("\\t")
                                '"' -> append("\\\"")
                                else -> append(char)
                            }
                        }
                        append('"')
                    } else {
                        append(parameter.value)
                    }
                }
            }
        }
    }
}
