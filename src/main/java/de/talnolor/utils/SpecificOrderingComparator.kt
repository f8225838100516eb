package de.talnolor.utils

/** Orders values as [order] lists them; values it does not list come after, in their natural order. */
class SpecificOrderingComparator<T : Comparable<T>>(private val order: List<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val i = order.indexOf(a).let { if (it < 0) order.size else it }
        val j = order.indexOf(b).let { if (it < 0) order.size else it }
        return if (i != j) i.compareTo(j) else a.compareTo(b)
    }
}
