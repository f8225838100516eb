/*
 * Serializes a HashSet through the collection serializer and uses the set itself as the builder,
 * so duplicate decoded elements collapse into one entry.
 */
package talnolor

public class HashSetSerializer<E>(
        eSerializer: JsonSerializer<E>
        ) : CollectionSerializer<E, HashSet<E>, HashSet<E>>(eSerializer) {

        override val descriptor: SerialDescriptor = SerialDescriptorImpl(eSerializer.descriptor)

        override fun HashSet<E>.toResult(): HashSet<E> = this
        override fun Collection<E>.toBuilder(): HashSet<E> = HashSet(this)
        override fun createBuilder(): HashSet<E> = HashSet()
        override fun HashSet<E>.builderSize(): Int = size
        override fun HashSet<E>.readElement(index: Int, elem: E): Unit {
            add(elem)
        }
}
