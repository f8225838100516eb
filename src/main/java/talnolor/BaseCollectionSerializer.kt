/*
 * Decodes a collection by filling a builder that subclasses supply, reading element indices until
 * the decoder reports the end, then turning the builder into the collection. Subclasses define
 * every structural operation through the abstract hooks.
 */
package talnolor

internal abstract class BaseCollectionSerializer<Element, Collection, Builder>(
) : JsonSerializer<Collection> {
    override fun deserialize(decoder: Decoder): Collection = decoder.decodeCollection()
    fun Decoder.decodeCollection(): Collection {
        val builder: Builder = createBuilder()
        // Decoded indices are offset by what the builder already holds. A fresh empty builder
        // gives 0, so element i lands at i; one starting with 3 items puts element 0 at 3.
        val startIndex = builderSize(builder)

        beginStructure(descriptor).apply {
            decodeSequentially()

            while (true) {
                val i = decodeElementIndex(descriptor)
                // -1 marks the end of the structure
                if (i == -1) break
                // Elements are read one at a time with index checking switched on. Their order
                // follows what decodeElementIndex returns.
                readElement(this, startIndex + i, builder = builder, checkIndex = true)
            }

            endStructure(descriptor)
        }

        return fromBuilder(builder)
    }


    abstract fun createBuilder(): Builder
    abstract fun builderSize(builder: Builder): Int
    abstract fun collectionIterator(collection: Collection): Iterator<Element>
    abstract fun collectionSize(collection: Collection): Int
    abstract fun toBuilder(collection: Collection): Builder
    abstract fun fromBuilder(builder: Builder): Collection

    abstract fun readElement(
        decoder: CompositeDecoder,
        index: Int,
        builder: Builder,
        checkIndex: Boolean
    )
}
