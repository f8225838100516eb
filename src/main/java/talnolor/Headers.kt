/*
 * Multi-valued header lookup in which each name maps to a list of values; the default forEach
 * walks the entries and passes each name with its values.
 */
package talnolor

interface Headers {
    fun names(): Set<String>

    fun get(name: String): String?
    fun getAll(name: String): List<String>

    fun isEmpty(): Boolean

    val entries: Set<Map.Entry<String, List<String>>>

    val isReadOnly: Boolean

    fun forEach(body: (String, List<String>) -> Unit) {
        for ((name, values) in entries) {
            body(name, values)
        }
    }
}
