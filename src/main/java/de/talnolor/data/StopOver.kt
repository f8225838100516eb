package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * A stop of a journey or section: the location, the scheduled and real times in minutes after the
 * journey's day (-1 when there is none), the offsets used to compute dates from the journey's base
 * time, platforms and changes.
 */
@Serializable
class StopOver(
    @JvmField val location: Location,
    @JvmField val index: Int = 0,
    @JvmField val arrivalTime: Int = -1,
    @JvmField val departureTime: Int = -1,
    @JvmField var realArrivalTime: Int = -1,
    @JvmField var realDepartureTime: Int = -1,
    @JvmField val arrivalOffset: Int = arrivalTime,
    @JvmField val departureOffset: Int = departureTime,
    @JvmField var arrivalPlatform: String? = null,
    @JvmField var departurePlatform: String? = null,
    @JvmField var arrivalPlatformChanged: Boolean = false,
    @JvmField var departurePlatformChanged: Boolean = false,
    @JvmField var arrivalCanceled: Boolean = false,
    @JvmField var departureCanceled: Boolean = false,
    @JvmField var skipped: Boolean = false,
    /** The time of this stop: its departure, or its arrival where it has no departure. */
    @JvmField val time: Int = if (departureTime >= 0) departureTime else arrivalTime
) {
    /** The real arrival time when known, else the scheduled one. */
    val currentArrivalTime: Int
        get() = if (realArrivalTime >= 0) realArrivalTime else arrivalTime

    /** The real departure time when known, else the scheduled one. */
    val currentDepartureTime: Int
        get() = if (realDepartureTime >= 0) realDepartureTime else departureTime

    override fun equals(other: Any?): Boolean =
        other is StopOver && other.location == location && other.index == index &&
                other.arrivalTime == arrivalTime && other.departureTime == departureTime

    override fun hashCode(): Int = ((location.hashCode() * 31 + index) * 31 + arrivalTime) * 31 + departureTime
}
