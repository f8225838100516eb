/*
 * Normalises two corners into ordered latitude and longitude bounds at construction. Every later
 * query, the corner points, contains and equality then work on the same four values, whatever
 * order the corners came in. The nested serializer writes the rect as its two normalised corners
 * and rebuilds it through the GeoPoint constructor, which orders them again.
 */
package de.talnolor.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlin.math.max
import kotlin.math.min

/**
 * A bounding box in micro-degrees, given by two corners in any order.
 */
class GeoRect(lat1: Int, lon1: Int, lat2: Int, lon2: Int) {
    /**
     * Swapped corners give the same rect: (10, 20, 5, 30) and (5, 30, 10, 20) both yield latitudes
     * 5..10 and longitudes 20..30.
     */
    val lowerLatitudeE6: Int = min(lat1, lat2)
    val upperLatitudeE6: Int = max(lat1, lat2)
    val leftLongitudeE6: Int = min(lon1, lon2)
    val rightLongitudeE6: Int = max(lon1, lon2)

    constructor(corner1: GeoPoint, corner2: GeoPoint) :
            this(corner1.latitudeE6, corner1.longitudeE6, corner2.latitudeE6, corner2.longitudeE6)

    val lowerLatitude: Double get() = lowerLatitudeE6 / 1E6
    val upperLatitude: Double get() = upperLatitudeE6 / 1E6
    val leftLongitude: Double get() = leftLongitudeE6 / 1E6
    val rightLongitude: Double get() = rightLongitudeE6 / 1E6

    val lowerLeft: GeoPoint get() = GeoPoint(lowerLatitudeE6, leftLongitudeE6)
    val upperRight: GeoPoint get() = GeoPoint(upperLatitudeE6, rightLongitudeE6)

    /** The two corners, lowerLeft and upperRight. */
    fun toArray(): Array<GeoPoint> = arrayOf(lowerLeft, upperRight)

    /**
     * Both bounds are inclusive, so a point on an edge or a corner counts as inside.
     */
    fun contains(point: GeoPoint): Boolean =
        point.latitudeE6 in lowerLatitudeE6..upperLatitudeE6 && point.longitudeE6 in leftLongitudeE6..rightLongitudeE6

    override fun equals(other: Any?): Boolean =
        other is GeoRect && other.lowerLatitudeE6 == lowerLatitudeE6 && other.upperLatitudeE6 == upperLatitudeE6 &&
                other.leftLongitudeE6 == leftLongitudeE6 && other.rightLongitudeE6 == rightLongitudeE6

    /**
     * Combines the four bounds that equals compares, so equal rects hash alike.
     */
    override fun hashCode(): Int =
        ((lowerLatitudeE6 * 31 + upperLatitudeE6) * 31 + leftLongitudeE6) * 31 + rightLongitudeE6

    /** Writes the two corners as lowerLeft and upperRight. */
    object GeoRectSerializer : KSerializer<GeoRect> {
        /**
         * Element indices 0 and 1 here must match those used in serialize and deserialize.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("GeoRect") {
            element<GeoPoint>("lowerLeft")
            element<GeoPoint>("upperRight")
        }

        override fun serialize(encoder: Encoder, value: GeoRect) {
            encoder.encodeStructure(descriptor) {
                encodeSerializableElement(descriptor, 0, GeoPoint.serializer(), value.lowerLeft)
                encodeSerializableElement(descriptor, 1, GeoPoint.serializer(), value.upperRight)
            }
        }

        override fun deserialize(decoder: Decoder): GeoRect = decoder.decodeStructure(descriptor) {
            var lowerLeft: GeoPoint? = null
            var upperRight: GeoPoint? = null
            while (true) {
                // Elements may arrive in any order; an index outside the descriptor is rejected.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> lowerLeft = decodeSerializableElement(descriptor, 0, GeoPoint.serializer())
                    1 -> upperRight = decodeSerializableElement(descriptor, 1, GeoPoint.serializer())
                    else -> throw IllegalArgumentException("Unknown element at index $index")
                }
            }
            // A missing corner fails with IllegalArgumentException rather than giving a partial
            // rect.
            GeoRect(requireNotNull(lowerLeft), requireNotNull(upperRight))
        }
    }
}
