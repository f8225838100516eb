/*
 * Serializes a DoubleArray as a sequence of double elements and decodes them into a growable
 * builder.
 */
package talnolor

public object DoubleArraySerializer : PrimitiveArraySerializer<Double, DoubleArray, DoubleArrayBuilder>(DoubleSerializer) {
	override fun DoubleArray.collectionSize(): Int = size

	override fun decodeElement(decoder: CompositeDecoder, index: Int, builder: DoubleArrayBuilder, checkIndex: Boolean) {
		val element = decoder.decodeDoubleElement(descriptor, index)
		// Capacity is ensured before the element is stored at position, which then advances by
		// one.
		PrimitiveArrayBuilder.ensureCapacity(builder)
		builder.buffer[builder.position++] = element
	}

	override fun DoubleArray.toBuilder(): DoubleArrayBuilder = DoubleArrayBuilder(this)
	override fun empty(): DoubleArray = DoubleArray(0)
	/**
	 * Only the first size entries are encoded, at indices 0 to size - 1.
	 */
	override fun writeContent(encoder: CompositeEncoder, content: DoubleArray, size: Int) {
		for (i in 0..< size) {
			encoder.encodeDoubleElement(descriptor, i, content[i])
		}
	}
}
