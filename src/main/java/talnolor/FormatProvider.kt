/*
 * Hands out a JSON serializer for JsonFormat and null for every other format.
 */
package talnolor

class FormatProvider : FormatSerializerFactory {
    override fun createSerializer(format: SerialFormat): FormatSerializer? {
        return if (format is JsonFormat)
            JsonFormatSerializer(format)
        else
            null
    }
}
