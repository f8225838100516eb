/*
 * Serialization descriptor for a single primitive kind, identified by its serial name. It reports
 * zero elements and no annotations, and is neither nullable nor inline. Every per-element query
 * throws IllegalStateException, because no index can be valid. Equality and hashing use only the
 * name and the kind.
 */
package talnolor

import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor

class PrimitiveDescriptor(override val serialName: String, kind: PrimitiveKind) : SerialDescriptor {
    override val kind: PrimitiveKind

    override val elementsCount: Int
        get() = 0

    @Override
    override fun getElementName(index: Int): String {
        // elementsCount is 0, so any index is out of range; failing here stops callers that
        // iterate elements of a composite from treating a primitive as one.
        val message: String = "Primitive descriptor does not have elements"
        throw IllegalStateException(message.toString())
    }

    @Override
    override fun getElementIndex(name: String): Int {
        val message: String = "Primitive descriptor does not have elements"
        throw IllegalStateException(message.toString())
    }

    @Override
    override fun getElementDescriptor(index: Int): SerialDescriptor {
        val message: String = "Primitive descriptor does not have elements"
        throw IllegalStateException(message.toString())
    }

    @Override
    override fun isElementOptional(index: Int): Boolean {
        val message: String = "Primitive descriptor does not have elements"
        throw IllegalStateException(message.toString())
    }

    override val annotations: List<Annotation>
        get() = emptyList()

    @Override
    override fun getElementAnnotations(index: Int): List<Annotation> {
        val message: String = "Primitive descriptor does not have elements"
        throw IllegalStateException(message.toString())
    }

    override val isNullable: Boolean
        get() = false

    override val isInline: Boolean
        get() = false

    @Override
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PrimitiveDescriptor) {
            return false
        }
        // Two descriptors with the same name but different kinds are not equal.
        return serialName == other.serialName && kind == other.kind
    }

    @Override
    override fun hashCode(): Int {
        // Hash combines the same two fields that equals compares, so equal descriptors always hash
        // alike.
        return kind.hashCode() * 31 + serialName.hashCode()
    }

    @Override
    override fun toString(): String {
        return "PrimitiveDescriptor($serialName)"
    }

    /**
     * The constructor's kind parameter is assigned here to the declared kind property.
     */
    init {
        this.kind = kind
    }
}
