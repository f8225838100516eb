package talnolor

internal class SubscrValidateRequest(
    seen: Int,
    @JvmField val subscrId: Int,
    @JvmField val userId: String?,
) : BaseModel(seen) {
    init {
        // both fields are required
        if (3 != (seen and 3)) {
            throwMissingFieldException(seen, 3, SubscrValidateSerializer.descriptor)
        }
    }

    companion object {
        fun serializer(): JsonSerializer<SubscrValidateRequest> = SubscrValidateSerializer
    }

    object SubscrValidateSerializer : GeneratedSerializer<SubscrValidateRequest> {
        override val descriptor: SerialDescriptor = PluginGeneratedDescriptor("de.talnolor.hci.model.HCIServiceRequest_SubscrValidate", this, 2).also { pluginSerialDescriptor ->
            pluginSerialDescriptor.addElement("subscrId", false)
            pluginSerialDescriptor.addElement("userId", false)
        }

        override fun childSerializers(): Array<JsonSerializer<*>> = arrayOf(IntSerializer, StringSerializer)

        override fun deserialize(decoder: Decoder): SubscrValidateRequest {
            val descriptor = descriptor
            val beginStructure = decoder.beginStructure(descriptor)

            var subscrId = 0
            var userId: String? = null
            var seen = 0

            beginStructure.decodeSequentially()

            var loop = true
            while (loop) {
                val q = beginStructure.decodeElementIndex(descriptor)
                when (q) {
                    -1 -> loop = false
                    0 -> {
                        subscrId = beginStructure.decodeIntElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        userId = beginStructure.decodeStringElement(descriptor, 1)
                        seen = seen or 2
                    }

                    else -> throw UnknownFieldException(q)
                }
            }
            beginStructure.endStructure(descriptor)

            return SubscrValidateRequest(seen, subscrId, userId)
        }

        override fun serialize(encoder: Encoder, value: SubscrValidateRequest) {
            val descriptor = descriptor
            val beginStructure = encoder.beginStructure(descriptor)

            beginStructure.encodeIntElement(0, value.subscrId, descriptor)
            beginStructure.encodeStringElement(1, value.userId, descriptor)

            beginStructure.endStructure(descriptor)
        }

        override fun typeParametersSerializers(): Array<JsonSerializer<*>> = EMPTY_SERIALIZER_ARRAY
    }
}
