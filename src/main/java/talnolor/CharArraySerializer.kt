/*
 * Serializes char arrays one element at a time using CharSerializer's descriptor. Decoding appends
 * each decoded char to a CharArrayBuilder that starts from the existing content. Encoding writes
 * only the first size chars, each at its own index.
 */
package talnolor

internal object CharArraySerializer : PrimitiveArraySerializer<Char, CharArray, CharArrayBuilder>(CharSerializer) {
    override fun collectionSize(content: CharArray): Int = content.size
    override fun readElement(decoder: CompositeDecoder, index: Int, builder: CharArrayBuilder, checkIndex: Boolean) = builder.append(decoder.decodeCharElement(descriptor, index))
    override fun toBuilder(content: CharArray): CharArrayBuilder = CharArrayBuilder(content)
    override fun empty(): CharArray = CharArray(0)
    override fun writeContent(encoder: CompositeEncoder, content: CharArray, size: Int) {
        for (i in 0 until size) encoder.encodeCharElement(descriptor, i, content[i])
    }
}
