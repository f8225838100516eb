package talnolor

/**
 * Polyline of the HCI model, serialized as `de.talnolor.hci.model.HCIPolyline`.
 *
 * @param delta Serialized as `delta`; the only required field.
 * @param annotations Serialized as `annoL`.
 * @param crdNumbers Serialized as `crdNumL`.
 * @param ppLocRefs Serialized as `ppLocRefL`.
 * @param crdEncDist Serialized as `crdEncDist`.
 * @param crdEncF Serialized as `crdEncF`.
 * @param crdEncS Serialized as `crdEncS`.
 * @param crdEncYX Serialized as `crdEncYX`.
 * @param crdEncZ Serialized as `crdEncZ`.
 * @param dim Serialized as `dim`. Default is 2.
 * @param lDrawStyle Serialized as `lDrawStyleX`.
 */
@Serializable
class Polyline(
    val delta: Boolean,
    val annotations: List<PolylineAnnotation> = emptyList(),
    val crdNumbers: List<Int> = emptyList(),
    val ppLocRefs: List<PpLocRef> = emptyList(),
    val crdEncDist: String? = null,
    val crdEncF: String? = null,
    val crdEncS: String? = null,
    val crdEncYX: String? = null,
    val crdEncZ: String? = null,
    val dim: Int = 2,
    val lDrawStyle: Int? = null
) {
    /**
     * Used by [PolylineSerializer]; every field whose bit is missing in [seen] takes its default.
     */
    constructor(
        seen: Int,
        delta: Boolean,
        annotations: List<PolylineAnnotation>?,
        crdNumbers: List<Int>?,
        ppLocRefs: List<PpLocRef>?,
        crdEncDist: String?,
        crdEncF: String?,
        crdEncS: String?,
        crdEncYX: String?,
        crdEncZ: String?,
        dim: Int,
        lDrawStyle: Int?
    ) : this(
        delta,
        if ((seen and 2) == 0) emptyList() else annotations!!,
        if ((seen and 4) == 0) emptyList() else crdNumbers!!,
        if ((seen and 8) == 0) emptyList() else ppLocRefs!!,
        if ((seen and 0x10) == 0) null else crdEncDist,
        if ((seen and 0x20) == 0) null else crdEncF,
        if ((seen and 0x40) == 0) null else crdEncS,
        if ((seen and 0x80) == 0) null else crdEncYX,
        if ((seen and 0x100) == 0) null else crdEncZ,
        if ((seen and 0x200) == 0) 2 else dim,
        if ((seen and 0x400) == 0) null else lDrawStyle
    ) {
        // delta is the only required element, so bit 1 must be set; otherwise decoding fails with
        // a missing-field error built from the descriptor.
        if (1 != (seen and 1)) {
            throwMissingFieldException(seen, 1, PolylineSerializer.descriptor)
        }
    }

    /**
     * Element indices 0..10 must stay in step with the bit masks (index i maps to bit 1 shl i),
     * the constructor order and the companion serializer array.
     */
    object PolylineSerializer : GeneratedSerializer<Polyline> {
        override val descriptor: SerialDescriptor = PluginGeneratedDescriptor(
                "de.talnolor.hci.model.HCIPolyline",
                PolylineSerializer,
                11
            ).apply {
                // Only "delta" is marked non-optional; every other element may be absent from the
                // input and then takes its default.
                addElement("delta", false)
                addElement("annoL", true)
                addElement("crdNumL", true)
                addElement("ppLocRefL", true)
                addElement("crdEncDist", true)
                addElement("crdEncF", true)
                addElement("crdEncS", true)
                addElement("crdEncYX", true)
                addElement("crdEncZ", true)
                addElement("dim", true)
                // The serial name differs from the property name lDrawStyle.
                addElement("lDrawStyleX", true)
            }

        /**
         * Slots follow descriptor order. Slot 10 is left null by the first block and filled
         * afterwards, and requireNoNulls throws if any slot is still empty.
         */
        override fun childSerializers(): Array<KSerializer<*>> = (
                arrayOfNulls<KSerializer<*>>(11).apply {
                    var index = 0
                    this[index++] = BooleanSerializer
                    // List serializers come from the shared companion array, so decoding and
                    // encoding use the same instances.
                    this[index++] = Companion.serializers.get(1)
                    this[index++] = Companion.serializers.get(2)
                    this[index++] = Companion.serializers.get(3)
                    this[index++] = nullable(StringSerializer)
                    this[index++] = nullable(StringSerializer)
                    this[index++] = nullable(StringSerializer)
                    this[index++] = nullable(StringSerializer)
                    this[index++] = nullable(StringSerializer)
                    this[index++] = IntSerializer
                }
            ).apply {
                this[10] = nullable(IntSerializer)
            }.requireNoNulls()

        override fun deserialize(decoder: Decoder): Polyline {
            val serialDesc = descriptor
            val compositeDecoder = decoder.beginStructure(serialDesc)
            val kSerializerArr = Companion.serializers
            // The result is not used, so elements are always read through the index loop below.
            compositeDecoder.decodeSequentially()

            var delta = false
            var annotations: List<PolylineAnnotation>? = null
            var crdnumbers: List<Int>? = null
            var pflocrefs: List<PpLocRef>? = null
            var crdencdist: String? = null
            var crdencf: String? = null
            var crdencs: String? = null
            var crdenxy: String? = null
            var crdencz: String? = null
            // 0 is only a placeholder; if "dim" is absent, bit 0x200 stays clear and the
            // constructor substitutes 2.
            var dim = 0
            var ldrawstylex: Int? = null

            // One bit per element that was present in the input.
            var seen = 0
            var done = false
            while (!done) {
                // -1 ends the loop, and any index outside 0..10 throws UnknownFieldException.
                val elementIndex = compositeDecoder.decodeElementIndex(serialDesc)
                when (elementIndex) {
                    -1 -> done = true
                    0 -> {
                        delta = compositeDecoder.decodeBooleanElement(serialDesc, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        // The previous value is passed so that a repeated key goes through the
                        // decoder again. The cast is unchecked because the companion array is
                        // typed Any?.
                        annotations = compositeDecoder.decodeSerializableElement(serialDesc, 1, kSerializerArr[1]!!, annotations) as List<PolylineAnnotation>?
                        seen = seen or 2
                    }
                    2 -> {
                        crdnumbers = compositeDecoder.decodeSerializableElement(serialDesc, 2, kSerializerArr[2]!!, crdnumbers) as List<Int>?
                        seen = seen or 4
                    }
                    3 -> {
                        pflocrefs = compositeDecoder.decodeSerializableElement(serialDesc, 3, kSerializerArr[3]!!, pflocrefs) as List<PpLocRef>?
                        seen = seen or 8
                    }
                    4 -> {
                        crdencdist = compositeDecoder.decodeNullableSerializableElement(serialDesc, 4, StringSerializer, crdencdist)
                        seen = seen or 0x10
                    }
                    5 -> {
                        crdencf = compositeDecoder.decodeNullableSerializableElement(serialDesc, 5, StringSerializer, crdencf)
                        seen = seen or 0x20
                    }
                    6 -> {
                        crdencs = compositeDecoder.decodeNullableSerializableElement(serialDesc, 6, StringSerializer, crdencs)
                        seen = seen or 0x40
                    }
                    7 -> {
                        crdenxy = compositeDecoder.decodeNullableSerializableElement(serialDesc, 7, StringSerializer, crdenxy)
                        seen = seen or 0x80
                    }
                    8 -> {
                        crdencz = compositeDecoder.decodeNullableSerializableElement(serialDesc, 8, StringSerializer, crdencz)
                        seen = seen or 0x100
                    }
                    9 -> {
                        dim = compositeDecoder.decodeIntElement(serialDesc, 9)
                        seen = seen or 0x200
                    }
                    10 -> {
                        ldrawstylex = compositeDecoder.decodeNullableSerializableElement(serialDesc, 10, IntSerializer, ldrawstylex)
                        seen = seen or 0x400
                    }
                    else -> throw UnknownFieldException(elementIndex)
                }
            }

            // Runs only after the loop has read every element.
            compositeDecoder.endStructure(serialDesc)
            return Polyline(
                seen,
                delta,
                annotations,
                crdnumbers,
                pflocrefs,
                crdencdist,
                crdencf,
                crdencs,
                crdenxy,
                crdencz,
                dim,
                ldrawstylex
            )
        }

        override fun serialize(encoder: Encoder, value: Polyline) {
            val serialDesc = descriptor
            val output = encoder.beginStructure(serialDesc)
            // Always written, because decoding rejects input without it.
            output.encodeBooleanElement(serialDesc, 0, value.delta)
            // Default values are skipped unless the format asks for defaults. For example, an
            // empty annotations list writes no "annoL", and decoding restores emptyList().
            if (output.shouldEncodeElementDefault(serialDesc) || value.annotations != emptyList<Any>()) {
                val kSerializerArr = Companion.serializers
                output.encodeSerializableElement(serialDesc, 1, kSerializerArr[1]!!, value.annotations)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdNumbers != emptyList<Int>()) {
                val kSerializerArr = Companion.serializers
                output.encodeSerializableElement(serialDesc, 2, kSerializerArr[2]!!, value.crdNumbers)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.ppLocRefs != emptyList<PpLocRef>()) {
                val kSerializerArr = Companion.serializers
                output.encodeSerializableElement(serialDesc, 3, kSerializerArr[3]!!, value.ppLocRefs)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdEncDist != null) {
                output.encodeNullableSerializableElement(serialDesc, 4, StringSerializer, value.crdEncDist)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdEncF != null) {
                output.encodeNullableSerializableElement(serialDesc, 5, StringSerializer, value.crdEncF)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdEncS != null) {
                output.encodeNullableSerializableElement(serialDesc, 6, StringSerializer, value.crdEncS)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdEncYX != null) {
                output.encodeNullableSerializableElement(serialDesc, 7, StringSerializer, value.crdEncYX)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.crdEncZ != null) {
                output.encodeNullableSerializableElement(serialDesc, 8, StringSerializer, value.crdEncZ)
            }
            // 2 is the default, so dim = 3 is always written, while 2 is written only when
            // defaults are encoded.
            if (output.shouldEncodeElementDefault(serialDesc) || value.dim != 2) {
                output.encodeIntElement(9, value.dim, serialDesc)
            }
            if (output.shouldEncodeElementDefault(serialDesc) || value.lDrawStyle != null) {
                output.encodeNullableSerializableElement(serialDesc, 10, IntSerializer, value.lDrawStyle)
            }
            output.endStructure(serialDesc)
        }

        override fun typeParametersSerializers(): Array<KSerializer<*>> {
            return EmptyTypeSerializers.EMPTY
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST")
        val serializers: Array<KSerializer<Any?>?> = arrayOf(
            null,
            ArrayListSerializer(PolylineAnnotation.Serializer) as KSerializer<Any?>,
            ArrayListSerializer(IntSerializer) as KSerializer<Any?>,
            ArrayListSerializer(PpLocRef.Serializer) as KSerializer<Any?>,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )

        fun serializer(): KSerializer<Polyline> = PolylineSerializer
    }
}
