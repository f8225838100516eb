/*
 * Converts a RouteSegment to and from a structured form with three elements: style, a map of
 * integer keys to locations, and the encoded polyline string. Encoding writes style and locations
 * only when they are present and always writes the polyline. Decoding accepts elements in whatever
 * order the format reports them, then builds the segment through its polyline constructor, so the
 * point list itself is never stored.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class GisRouteSerializer : KSerializer<RouteSegment> {
    /**
     * Element indices 0, 1 and 2 declared here are the indices serialize and deserialize use; the
     * names given here, including the spelling googleCoddedPoly, are what appear in the encoded
     * form.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("GisRouteSegment") {
        element("style", SegmentStyle.serializer().descriptor, emptyList(), false)
        element("locations", MapSerializer(Int.serializer(), Location.serializer().nullable).descriptor, emptyList(), false)
        element("googleCoddedPoly", String.serializer().descriptor, emptyList(), false)
    }

    /**
     * Non-nullable map serializer, used both when writing and when reading the locations element.
     */
    private val locationsSerializer = MapSerializer(Int.serializer(), Location.serializer())

    override fun serialize(encoder: Encoder, value: RouteSegment) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        val style = value.style
        // A null style is left out of the output instead of being written, so decoding leaves it
        // null.
        if (style != null) {
            output.encodeSerializableElement(descriptor, 0, SegmentStyle.serializer(), style)
        }
        val locations = value.locations
        if (locations != null) {
            output.encodeSerializableElement(descriptor, 1, locationsSerializer, locations)
        }
        // Always written: the property holds either the polyline that was passed in or one encoded
        // from the points.
        output.encodeStringElement(descriptor, 2, value.googleCodedPoly)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RouteSegment {
        val input = decoder.beginStructure(descriptor)
        var _style: SegmentStyle? = null
        var _locations: Map<Int, Location>? = null
        var _googleCodedPoly: String? = null
        // Reads elements until the decoder reports DECODE_DONE; any element that never arrives
        // keeps its null starting value.
        loop@ while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    val serializer = SegmentStyle.Companion.serializer()
                    _style = input.decodeSerializableElement(
                        serializer.descriptor,
                        0,
                        serializer,
                        null
                    )
                }
                1 -> {
                    _locations = input.decodeSerializableElement(
                        locationsSerializer.descriptor,
                        1,
                        locationsSerializer,
                        null
                    )
                }
                2 -> {
                    val stringSerializer = String.serializer()
                    _googleCodedPoly = input.decodeStringElement(
                        stringSerializer.descriptor,
                        2
                    )
                }
                else -> throw IllegalArgumentException(
                    "Unknown element at index $index"
                )
            }
        }

        input.endStructure(descriptor)

        // Only the polyline is required, so style and locations may be missing; input that holds
        // only a style, for example, fails here.
        _googleCodedPoly ?: throw IllegalArgumentException("required info missing")

        // Goes through the three-argument constructor, which passes no points, so gisRoute is
        // decoded from this string on first access.
        return RouteSegment(_googleCodedPoly, _style, _locations)
    }
}
