/*
 * Singleton Parameters with no names or values, so every lookup returns null.
 */
package talnolor

/**
 * Read-only parameters without any entries.
 */
object EmptyParameters : Parameters {
    override val isReadOnly: Boolean get() = true
    override val entries: Set<Map.Entry<String, List<String>>> get() = emptySet()
    override fun get(name: String): List<String>? = null
    /**
     * Equal to any Parameters that reports itself empty, not only to this object.
     */
    override fun equals(other: Any?): Boolean = other is Parameters && other.isEmpty()
    override fun names(): Set<String> = emptySet()
    override fun toString(): String {
        return "Parameters " + emptySet<String>()
    }

    override fun isEmpty(): Boolean = true
}
