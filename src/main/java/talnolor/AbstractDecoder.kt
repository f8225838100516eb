/*
 * Base for decoders that read only byte, short, int and long values: subclasses implement those
 * four, while boolean, float, double, char, string and enum reads throw a SerializationException
 * by default. The same object serves as both Decoder and CompositeDecoder, because beginStructure
 * and decodeInline return this. Nested structures are therefore read from one shared position in
 * the input. Each element read ignores its descriptor and index and calls the matching
 * single-value read, so values come back strictly in call order.
 */
package talnolor

import kotlinx.serialization.SerializationException

abstract class AbstractDecoder : Decoder, CompositeDecoder {

    override fun decodeNotNullMark(): Boolean = true

    override fun decodeNull(): Nothing? = null

    override fun decodeBoolean(): Boolean = throwUntyped()
    abstract override fun decodeByte(): Byte
    abstract override fun decodeShort(): Short
    abstract override fun decodeInt(): Int
    abstract override fun decodeLong(): Long
    override fun decodeFloat(): Float = throwUntyped()
    override fun decodeDouble(): Double = throwUntyped()
    override fun decodeChar(): Char = throwUntyped()
    override fun decodeString(): String = throwUntyped()
    override fun decodeEnum(enumDescriptor: SerialDescriptor): Int = throwUntyped()

    /**
     * Declared as Nothing so the default reads above can use it as their whole body; the message
     * names the runtime subclass.
     */
    fun throwUntyped(): Nothing {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    /*
     * Element methods delegate to the corresponding single-value methods.
     */

    final override fun decodeSequentially(): Boolean = false

    override fun <T> decodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: DeserializationStrategy<T>,
        previousValue: T?
    ): T = decodeSerializableValue(deserializer)

    final override fun <T : Any> decodeNullableSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        deserializer: KSerializer<T?>,
        previousValue: T?
    ): T? {
        // With decodeNotNullMark left at its default of true, the condition is false and the value
        // is decoded. decodeNull is reached only when a subclass returns false there and the
        // serializer's descriptor is not nullable.
        return if (!deserializer.descriptor.isNullable && !decodeNotNullMark()) decodeNull() else decodeSerializableValue(
            deserializer
        )
    }

    final override fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean = decodeBoolean()
    final override fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte = decodeByte()
    final override fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short = decodeShort()
    final override fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int = decodeInt()
    final override fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long = decodeLong()
    final override fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float = decodeFloat()
    final override fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double = decodeDouble()
    final override fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char = decodeChar()
    final override fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String = decodeString()

    /**
     * Looks up the element's own descriptor by index and hands it to decodeInline, which by
     * default returns this same decoder.
     */
    final override fun decodeInlineElement(descriptor: SerialDescriptor, index: Int): Decoder =
        decodeInline(descriptor.getElementDescriptor(index))

    override fun decodeInline(descriptor: SerialDescriptor): Decoder = this

    override fun beginStructure(descriptor: SerialDescriptor): CompositeDecoder = this

    override fun endStructure(descriptor: SerialDescriptor) {}
    override fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T =
        deserializer.deserialize(this)
}
