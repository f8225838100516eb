package talnolor

/**
 * HCIGeoSelection
 */
@Serializable2
class GeoSelection constructor(
	var rect: GeoRect? = null,
	val ring: GeoRing? = null
) {
	/**
	 * Bit 1 of seen0 marks rect as decoded and bit 2 marks ring. An absent field becomes null.
	 */
	constructor(seen0: Int, rect: GeoRect?, ring: GeoRing?) : this(
		if ((seen0 and 1) == 0) null else rect,
		if ((seen0 and 2) == 0) null else ring
	) {
		// Neither field is required, so the mask is 0 and this never throws.
		if ((seen0 and 0) != 0) {
			PluginExceptions.throwMissingFieldException(seen0, 0, GeoSelectionSerializer.descriptor)
		}
	}

	companion object {
		fun serializer(): JsonSerializer<GeoSelection> = GeoSelectionSerializer
	}
	object GeoSelectionSerializer : GeneratedSerializer<GeoSelection> {
		override val descriptor: PluginGeneratedDescriptor = PluginGeneratedDescriptor("de.talnolor.hci.model.HCIGeoSelection", GeoSelectionSerializer, 2).apply {
			addElement("rect", true)
			addElement("ring", true)
		}

		override fun typeParametersSerializers(): Array<JsonSerializer<*>> = EmptyTypeSerializers.EMPTY_SERIALIZER_ARRAY

		override fun childSerializers(): Array<JsonSerializer<*>> = arrayOf<JsonSerializer<*>>(
			BuiltinSerializers.nullable(GeoRect.GeoRectSerializer),
			BuiltinSerializers.nullable(GeoRing.GeoRingSerializer)
		)

		override fun deserialize(decoder: Decoder): GeoSelection {
			var seen0: Int = 0
			var local0: GeoRect? = null
			var local1: GeoRing? = null
			val descriptor = this.descriptor
			val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
			compositeDecoder.decodeSequentially()
			var decodeInlineElement: Boolean = true
			while (decodeInlineElement) {
				val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
				// -1 ends the object. Any index beyond the two fields throws
				// UnknownFieldException.
				decodeInlineElement = when (elementIndex){
					-1 -> false
					0 -> {
						// The previous value is passed in, so a repeated key is decoded with that
						// value available.
						local0 = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, GeoRect.GeoRectSerializer, local0)
						seen0 = seen0 or 1
						true
					}
					1 -> {
						local1 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, GeoRing.GeoRingSerializer, local1)
						seen0 = seen0 or 2
						true
					}
					else -> throw UnknownFieldException(elementIndex)
				}
			}
			compositeDecoder.endStructure(descriptor)
			return GeoSelection(seen0, local0, local1)
		}

		override fun serialize(encoder: Encoder, value: GeoSelection) {
			val descriptor = this.descriptor
			val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
			// A null field is omitted unless the encoder asks for default values to be written.
			if(compositeEncoder.shouldEncodeElementDefault(descriptor) || value.rect != null){
				compositeEncoder.encodeNullableSerializableElement(descriptor, 0, GeoRect.GeoRectSerializer, value.rect)
			}
			if(compositeEncoder.shouldEncodeElementDefault(descriptor) || value.ring != null){
				compositeEncoder.encodeNullableSerializableElement(descriptor, 1, GeoRing.GeoRingSerializer, value.ring)
			}
			compositeEncoder.endStructure(descriptor)
		}

	}
}
