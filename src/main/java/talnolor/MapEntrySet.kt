/*
 * Lets callers treat an IndexedMap's entries as a mutable set. Size, lookups, iteration and
 * removals go straight to the backing map, so changes show in both, while adding is rejected.
 * Removal calls checkIsMutable on the map first. Removing a single entry finds the key's index,
 * compares the stored value and only then removes the key at that index.
 */
package talnolor

import kotlin.collections.MutableMap

/**
 * Mutable set view of the entries of an [IndexedMap].
 */
class MapEntrySet<K, V>(val backing: IndexedMap<K, V>) : AbstractMutableSet<MutableMap.MutableEntry<K, V>>() {

    override val size: Int
        get() = backing.size

    /**
     * Entries can't be added through this view; add and addAll always throw
     * UnsupportedOperationException.
     */
    override fun add(element: MutableMap.MutableEntry<K, V>) = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<MutableMap.MutableEntry<K, V>>) = throw UnsupportedOperationException()

    override fun clear() = backing.clear()

    override fun contains(element: MutableMap.MutableEntry<K, V>) = containsEntry(element)

    override fun containsAll(elements: Collection<MutableMap.MutableEntry<K, V>>) = backing.containsAllEntries(elements)

    override fun isEmpty() = backing.isEmpty()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> = IndexedMap.EntriesIterator(backing)

    override fun remove(element: MutableMap.MutableEntry<K, V>) = removeEntry(element)

    /**
     * The mutability check runs before the inherited bulk removal starts, even if no element would
     * match.
     */
    override fun removeAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<MutableMap.MutableEntry<K, V>>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    fun containsEntry(element: MutableMap.MutableEntry<*, *>): Boolean {
        return backing.containsEntry(element)
    }

    fun removeEntry(element: MutableMap.MutableEntry<*, *>): Boolean {
        backing.checkIsMutable()

        @Suppress("UNCHECKED_CAST")
        val index = backing.findKey(element.key as K)
        // An absent key gives a negative index, so nothing is removed.
        if (index < 0) return false
        val values = backing.valuesArray!!
        // The value must also be equal, e.g. the entry (a, 2) leaves a stored (a, 1) in place and
        // returns false.
        if (values[index] != element.value) return false
        backing.removeKeyAt(index)
        return true
    }
}
