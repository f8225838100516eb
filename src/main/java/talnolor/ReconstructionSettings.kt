package talnolor

/**
 * Every field is optional; missing input yields null flags, null times and useCombinedComparison =
 * true.
 */
@Serializable
class ReconstructionSettings(
    val flags: ReconstructionFlags? = null,
    val times: ReconstructionTimes? = null,
    val useCombinedComparison: Boolean = true
) {
    /**
     * Used by [ReconstructionSettingsSerializer]; every field whose bit is missing in [seen] takes its default.
     */
    constructor(
        seen: Int,
        flags: ReconstructionFlags?,
        times: ReconstructionTimes?,
        useCombinedComparison: Boolean
    ) : this(
        if ((seen and 1) == 0) null else flags,
        if ((seen and 2) == 0) null else times,
        if ((seen and 4) == 0) true else useCombinedComparison
    ) {
        if ((seen and 0) != 0) {
            throwMissingFieldException(seen, 0, ReconstructionSettingsSerializer.descriptor)
        }
    }

    object ReconstructionSettingsSerializer : GeneratedSerializer<ReconstructionSettings> {
        override val descriptor: SerialDescriptor = PluginGeneratedDescriptor(
                "de.talnolor.hci.model.HCIReconstructionSettings",
                ReconstructionSettingsSerializer,
                3
            ).apply {
                // No element is required, so an empty object decodes to all defaults.
                addElement("flags", true)
                addElement("times", true)
                addElement("useCombinedComparison", true)
            }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            nullable(ReconstructionFlags.Serializer),
            nullable(ReconstructionTimes.Serializer),
            BooleanSerializer
        )

        override fun deserialize(decoder: Decoder): ReconstructionSettings {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            compositeDecoder.decodeSequentially()

            // false is only a placeholder; if the element is absent, bit 4 stays clear and the
            // constructor substitutes true.
            var useCombinedComparison = false
            var flags: ReconstructionFlags? = null
            var times: ReconstructionTimes? = null
            var done = false
            // One bit per element that was present in the input.
            var seen = 0

            while (!done) {
                // Holds the element index from the descriptor; -1 ends the loop and unknown
                // indices throw.
                val byteAtPos = compositeDecoder.decodeElementIndex(serialDesc)
                when (byteAtPos) {
                    -1 -> done = true
                    0 -> {
                        flags = compositeDecoder.decodeNullableSerializableElement(
                            serialDesc, 0, ReconstructionFlags.Serializer, flags
                        ) as ReconstructionFlags?
                        seen = seen or 1
                    }
                    1 -> {
                        times = compositeDecoder.decodeNullableSerializableElement(
                            serialDesc, 1, ReconstructionTimes.Serializer, times
                        ) as ReconstructionTimes?
                        seen = seen or 2
                    }
                    2 -> {
                        useCombinedComparison = compositeDecoder.decodeBooleanElement(serialDesc, 2)
                        seen = seen or 4
                    }
                    else -> throw UnknownFieldException(byteAtPos)
                }
            }

            compositeDecoder.endStructure(serialDesc)
            // Bits in seen follow element order: 1 is flags, 2 is times and 4 is
            // useCombinedComparison.
            return ReconstructionSettings(seen, flags, times, useCombinedComparison)
        }

        override fun serialize(encoder: Encoder, value: ReconstructionSettings) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            if (output.shouldEncodeElementDefault(serialDesc) || value.flags != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 0, ReconstructionFlags.Serializer, value.flags
                )
            }

            if (output.shouldEncodeElementDefault(serialDesc) || value.times != null) {
                output.encodeNullableSerializableElement(
                    serialDesc, 1, ReconstructionTimes.Serializer, value.times
                )
            }

            // true is the default, so false is always written, while true is written only when the
            // format encodes defaults.
            if (output.shouldEncodeElementDefault(serialDesc) || !value.useCombinedComparison) {
                output.encodeBooleanElement(serialDesc, 2, value.useCombinedComparison)
            }

            output.endStructure(serialDesc)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return EmptyTypeSerializers.EMPTY
        }
    }

    companion object {
        fun serializer(): KSerializer<ReconstructionSettings> = ReconstructionSettingsSerializer
    }
}
