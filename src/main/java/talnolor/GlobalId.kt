package talnolor

@Serializable2
public class GlobalId(seen0: Int, id: String?, type: String?) {
	val id: String
	val type: String?

	init {
		// Bit 1 is id, the only required field; decoding without it throws.
		if (1 != (seen0 and 1)) {
			PluginExceptions.throwMissingFieldException(seen0, 1, GlobalIdSerializer.descriptor)
		}
		// Past the check, id was decoded by decodeStringElement, which gives a non-null String.
		this.id = id!!
		// type stays null when it was absent from the input.
		this.type = if ((seen0 and 2) == 0) null else type
	}

	public companion object {
		fun serializer(): JsonSerializer<GlobalId> = GlobalId.GlobalIdSerializer
	}

	object GlobalIdSerializer : GeneratedSerializer<GlobalId> {
		override val descriptor: PluginGeneratedDescriptor = PluginGeneratedDescriptor("de.talnolor.hci.model.HCIGlobalId", GlobalId.GlobalIdSerializer, 2).apply {
			// false marks id as required; it pairs with the seen0 bit 1 check.
			addElement("id", false)
			addElement("type", true)
		}

		override fun typeParametersSerializers(): Array<JsonSerializer<*>> = EmptyTypeSerializers.EMPTY_SERIALIZER_ARRAY

		override fun childSerializers(): Array<JsonSerializer<*>> = arrayOf<JsonSerializer<*>>(
			StringSerializer,
			BuiltinSerializers.nullable(StringSerializer)
		)

		override fun deserialize(decoder: Decoder): GlobalId {
			var seen0: Int = 0
			var local0: String? = null
			var local1: String? = null
			val descriptor = this.descriptor
			val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
			compositeDecoder.decodeSequentially()
			var decodeInlineElement: Boolean = true
			while (decodeInlineElement) {
				val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
				decodeInlineElement = when (elementIndex){
					-1 -> false
					0 -> {
						local0 = compositeDecoder.decodeStringElement(descriptor, 0)
						seen0 = seen0 or 1
						true
					}
					1 -> {
						local1 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, local1)
						seen0 = seen0 or 2
						true
					}
					else -> throw UnknownFieldException(elementIndex)
				}
			}
			compositeDecoder.endStructure(descriptor)
			return GlobalId(seen0, local0, local1)
		}

		override fun serialize(encoder: Encoder, value: GlobalId) {
			val descriptor = this.descriptor
			val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
			// id is always written; type is skipped when null unless defaults are encoded.
			compositeEncoder.encodeStringElement(0, value.id, descriptor)
			if(compositeEncoder.shouldEncodeElementDefault(descriptor) || value.type != null){
				compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.type)
			}
			compositeEncoder.endStructure(descriptor)
		}

	}
}
