/*
 * Header map backed by StringValuesBase; its string form is the entries preceded by Headers.
 */
package talnolor

internal class HttpHeaders(values: Map<String, List<String>>) : StringValuesBase(values), StringValues {
    override fun toString(): String {
        return "Headers ${entries()}"
    }
}
