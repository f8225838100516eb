/*
 * A live key view over an IndexedMap: size, lookup, iteration and removals read or change the
 * backing map, and adding is refused.
 */
package talnolor

class MapKeySet<E>(@field:JvmField internal val backing: IndexedMap<E, *>) : AbstractMutableSet<E>() {
    override val size: Int
        get() = backing.length

    /**
     * A key cannot be added without a value, so both add methods throw.
     */
    override fun add(element: E): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return IndexedMap.KeysIterator(backing)
    }

    /**
     * Mutability is checked first; a missing key returns false and leaves the map unchanged.
     */
    override fun remove(element: E): Boolean {
        backing.checkIsMutable(); val i = backing.findKey(element); if (i < 0) return false; backing.removeKeyAt(i); return true
    }

    /**
     * Mutability is checked up front, so a read-only map fails even when nothing would be removed.
     */
    override fun removeAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable(); return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable(); return super.retainAll(elements)
    }
}
