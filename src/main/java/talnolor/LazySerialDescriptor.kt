/*
 * Defers building the real descriptor until a name, kind, count or element query first needs it,
 * then forwards all such queries to that one instance.
 */
package talnolor

/**
 * Descriptor that creates the wrapped descriptor lazily, on the first use of a delegating member.
 */
class LazySerialDescriptor(producer: () -> SerialDescriptor) : SerialDescriptor {
    /**
     * Default lazy mode runs producer at most once even under concurrent access; if producer
     * throws, the next access tries again.
     */
    private val original by lazy(producer)

    override val serialName: String
        get() = original.serialName
    override val kind: SerialKind
        get() = original.kind

    override val elementsCount: Int
        get() = original.elementsCount

    override fun getElementName(index: Int): String = original.getElementName(index)
    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override fun getElementAnnotations(index: Int): List<Annotation>  =
        original.getElementAnnotations(index)

    override fun getElementDescriptor(index: Int): SerialDescriptor  =
        original.getElementDescriptor(index)

    override fun isElementOptional(index: Int): Boolean = original.isElementOptional(index)
    /**
     * These three answer fixed values and never force the wrapped descriptor to be created.
     */
    override val annotations: List<Annotation>
        get() = emptyList()
    override val isInline: Boolean
        get() = false
    override val isNullable: Boolean
        get() = false
}
