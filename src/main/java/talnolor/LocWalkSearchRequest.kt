package talnolor

/**
 * The only element is the journey filter list, serialized as jnyFltrL. It is optional, and when it
 * is absent the list is empty.
 */
@Serializable
class LocWalkSearchRequest : ServiceRequest {
    val filters: List<JourneyFilter>

    /**
     * seen is a bit mask of decoded elements, with bit 0 meaning filters was present. For example,
     * seen = 1 keeps the decoded list and seen = 0 gives an empty list.
     */
    constructor(seen: Int, filters: List<JourneyFilter>?) : super(seen) {
        // No element is required, so this check never fails
        if ((seen and 0) != 0) {
            PluginExceptions.throwMissingFieldException(seen, 0, LocWalkSearchRequestSerializer.descriptor)
        }
        // When bit 0 is set, filters must be non-null.
        this.filters = if ((seen and 1) == 0) listOf() else filters!!
    }

    constructor() : super() {
        filters = listOf()
    }

    object LocWalkSearchRequestSerializer : GeneratedSerializer<LocWalkSearchRequest> {
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("de.talnolor.hci.model.HCIServiceRequest_LocWalkSearch", this, 1).apply {
                addElement("jnyFltrL", true) }

        override fun childSerializers(): Array<KSerializer<*>> =
            arrayOf<KSerializer<*>>(LocWalkSearchRequest.childSerializers[0])

        override fun deserialize(decoder: Decoder): LocWalkSearchRequest {
            val desc = descriptor
            val composite = decoder.beginStructure(desc)
            val serializers = LocWalkSearchRequest.childSerializers
            composite.decodeSequentially()
            var decoding = true
            var filters: Any? = null
            var seen = 0
            while (decoding) {
                // -1 ends the structure. Any index other than 0 is rejected because the descriptor
                // has a single element.
                val index = composite.decodeElementIndex(desc)
                if (index != -1) {
                    if (index != 0) {
                        throw UnknownFieldException(index)
                    }
                    // The previous value is passed in so a repeated key can merge with it, and bit
                    // 0 records that the list was seen.
                    filters = composite.decodeSerializableElement(desc, 0, serializers[0], filters); seen = seen or 1
                } else decoding = false
            }
            composite.endStructure(desc)
            return LocWalkSearchRequest(seen, filters as List<JourneyFilter>?)
        }

        override fun serialize(encoder: Encoder, value: LocWalkSearchRequest) {
            val desc = descriptor
            val composite = encoder.beginStructure(desc)
            // An empty list is left out unless the format asks for defaults, which matches the
            // empty default restored when decoding.
            if (composite.shouldEncodeElementDefault(desc, 0) || value.filters != listOf<JourneyFilter?>()) {
                composite.encodeSerializableElement(desc, 0, LocWalkSearchRequest.childSerializers[0], value.filters)
            }
            composite.endStructure(desc)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> = PluginHelpers.EMPTY_SERIALIZER_ARRAY
    }

    companion object {
        @JvmField
        val childSerializers: Array<KSerializer<Any?>> =
            arrayOf(ArrayListSerializer(JourneyFilter.JourneyFilterSerializer) as KSerializer<Any?>)

        fun serializer(): KSerializer<LocWalkSearchRequest> = LocWalkSearchRequestSerializer
    }
}
