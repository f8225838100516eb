package de.talnolor.data

import kotlinx.serialization.Serializable

/**
 * A list of booking objects of a tariff booking object group (TariffBookingObjectGroup.bookingObjectList).
 */
@Serializable
class TariffBookingObjectList
