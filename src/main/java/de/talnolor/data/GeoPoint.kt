/*
 * Stores coordinates as integer micro-degrees, so equality and hashing are exact while the Double
 * properties are derived on each read.
 */
package de.talnolor.data

import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

/**
 * A point on the earth, held in micro-degrees (degrees * 1e6).
 */
@Serializable
class GeoPoint(val latitudeE6: Int, val longitudeE6: Int) {

    /**
     * Rounds to the nearest micro-degree: 52.5200004 becomes 52520000.
     */
    constructor(latitude: Double, longitude: Double) : this((latitude * 1E6).roundToInt(), (longitude * 1E6).roundToInt())

    val latitude: Double
        get() = latitudeE6 / 1E6

    val longitude: Double
        get() = longitudeE6 / 1E6

    override fun equals(other: Any?): Boolean =
        other is GeoPoint && other.latitudeE6 == latitudeE6 && other.longitudeE6 == longitudeE6

    /**
     * Uses only the two integer fields, as equals does, so equal points hash alike.
     */
    override fun hashCode(): Int = 31 * latitudeE6 + longitudeE6

    override fun toString(): String = "GeoPoint($latitude, $longitude)"
}
