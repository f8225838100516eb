/*
 * Each iterator() call asks the factory for a fresh iterator and indexes it from zero.
 */
package talnolor

class RestartableIterable<T>(
    private val iteratorFactory: () -> Iterator<T>
) : Iterable<IndexedValue<T>> {
    override fun iterator(): Iterator<IndexedValue<T>> = iteratorFactory().withIndex()
}
